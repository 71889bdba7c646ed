/*
 * Base for the team notification screen tracks: each subclass chooses its screen name, and this
 * constructor adds the team name under a shared attribute key.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The notification settings screen of a team.
 */
public abstract class TeamNotificationBaseMetricsTrack extends MetricsSendTrackBaseBean {

    protected TeamNotificationBaseMetricsTrack(final String screenName, final String teamName) {
        super(screenName);
        putAttribute("time", teamName);
    }
}
