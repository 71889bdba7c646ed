/*
 * Metrics track for the screen where followed teams are chosen; a fixed screen name with no
 * attributes.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The screen where the followed teams are chosen.
 */
public class ChangeFollowingTeamsMetricsTrack extends MetricsSendTrackBaseBean {

    public ChangeFollowingTeamsMetricsTrack() {
        super("times-seguidos");
    }
}
