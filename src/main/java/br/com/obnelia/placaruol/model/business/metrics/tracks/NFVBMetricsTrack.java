/*
 * Metrics track for the news screen, sent under one fixed screen name with no attributes.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The news screen.
 */
public class NFVBMetricsTrack extends MetricsSendTrackBaseBean {

    public NFVBMetricsTrack() {
        super("noticias");
    }
}
