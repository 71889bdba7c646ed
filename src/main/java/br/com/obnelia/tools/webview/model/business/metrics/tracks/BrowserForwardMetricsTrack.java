/*
 * Metrics track with a fixed screen name for going forward in the external browser; it takes no
 * arguments.
 */
package br.com.obnelia.tools.webview.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Forward through the external browser's history.
 */
public class BrowserForwardMetricsTrack extends MetricsSendTrackBaseBean {

    public BrowserForwardMetricsTrack() {
        super("Navegador externo - Avançar");
    }
}
