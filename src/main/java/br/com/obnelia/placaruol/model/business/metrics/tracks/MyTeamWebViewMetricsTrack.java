/*
 * Metrics track for an article opened from the heart team's "now" feed; a fixed screen name with
 * no attributes.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * An article opened from the heart team's "now" feed.
 */
public class MyTeamWebViewMetricsTrack extends MetricsSendTrackBaseBean {

    public MyTeamWebViewMetricsTrack() {
        super("meu-time-agora-materia");
    }
}
