/*
 * Checked exception that the business layer throws, with a message naming the broken rule.
 */
package br.com.obnelia.tools.base.business.exception;

/**
 * A rule of the business layer was broken; the message tells which.
 */
public class BusinessException extends Exception {

    public BusinessException(final String message) {
        super(message);
    }
}
