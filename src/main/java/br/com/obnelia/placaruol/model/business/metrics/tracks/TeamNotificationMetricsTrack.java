/*
 * Notification settings track for a team that is not followed; the base class adds the team name.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

/**
 * The notification settings of a team not followed.
 */
public class TeamNotificationMetricsTrack extends TeamNotificationBaseMetricsTrack {

    public TeamNotificationMetricsTrack(final String teamName) {
        super("notificacoes-time", teamName);
    }
}
