/*
 * Metrics action for following or unfollowing a team, on the team notification screen name; the
 * boolean selects the follow or unfollow action value, and the team name is added.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A team followed or no longer followed.
 */
public class TeamNotificationFollowMetricsTrack extends MetricsSendTrackBaseBean {

    public TeamNotificationFollowMetricsTrack(final boolean following, final String teamName) {
        super("notificacoes-time");
        putAttribute("acao", following ? "seguir" : "deixar-de-seguir");
        putAttribute("time", teamName);
    }
}
