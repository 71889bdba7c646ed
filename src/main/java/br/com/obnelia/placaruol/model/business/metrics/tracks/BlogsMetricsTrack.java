/*
 * Metrics track for the blogs screen, sent under one fixed screen name with no attributes.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The blogs screen.
 */
public class BlogsMetricsTrack extends MetricsSendTrackBaseBean {

    public BlogsMetricsTrack() {
        super("blogs");
    }
}
