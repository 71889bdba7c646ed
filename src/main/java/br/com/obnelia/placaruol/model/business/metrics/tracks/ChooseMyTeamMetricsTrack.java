/*
 * Metrics track for choosing the heart team, with no fixed name: the caller's screen name goes
 * straight to the base bean.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The choice of the heart team, under the screen name its host gives.
 */
public class ChooseMyTeamMetricsTrack extends MetricsSendTrackBaseBean {

    public ChooseMyTeamMetricsTrack(final String screenName) {
        super(screenName);
    }
}
