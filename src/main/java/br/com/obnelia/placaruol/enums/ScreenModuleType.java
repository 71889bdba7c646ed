/*
 * Plain constants with no fields or methods of their own.
 */
package br.com.obnelia.placaruol.enums;

/**
 * The screen a module feed is loaded for; ModuleManager's messages name it.
 */
public enum ScreenModuleType {
    MATCH,
    MY_TEAM_MATCHES,
    MY_TEAM_NEWS,
    NFVB,
    BLOGS,
    CHAMPIONSHIP
}
