/*
 * Notification settings track for the heart team; the base class adds the team name to this fixed
 * screen name.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

/**
 * The notification settings of the heart team.
 */
public class MyTeamNotificationMetricsTrack extends TeamNotificationBaseMetricsTrack {

    public MyTeamNotificationMetricsTrack(final String teamName) {
        super("notificacoes-meu-time", teamName);
    }
}
