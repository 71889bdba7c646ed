/*
 * The two kinds of team push; updateSwitch uses the kind to pick the games switch row or the news
 * switch row.
 */
package br.com.obnelia.placaruol.view.notification;

/**
 * The pushes of a team that can be switched on and off.
 */
public enum NotificationType {
    GAME, NEWS
}
