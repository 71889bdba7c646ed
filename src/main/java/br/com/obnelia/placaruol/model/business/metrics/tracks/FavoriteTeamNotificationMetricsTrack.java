/*
 * Notification settings track for a followed team; the base class adds the team name to this fixed
 * screen name.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

/**
 * The notification settings of a followed team.
 */
public class FavoriteTeamNotificationMetricsTrack extends TeamNotificationBaseMetricsTrack {

    public FavoriteTeamNotificationMetricsTrack(final String teamName) {
        super("notificacoes-time-seguido", teamName);
    }
}
