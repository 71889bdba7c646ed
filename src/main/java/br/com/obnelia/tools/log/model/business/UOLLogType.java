/*
 * Lists the log targets; the one constant here is ALL.
 */
package br.com.obnelia.tools.log.model.business;

/**
 * Where a log line goes: ALL is the Android log and every other log the app has.
 */
public enum UOLLogType {
    ALL
}
