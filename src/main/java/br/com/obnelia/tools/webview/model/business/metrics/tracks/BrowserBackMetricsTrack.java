/*
 * Metrics track with a fixed screen name for going back in the external browser; it takes no
 * arguments.
 */
package br.com.obnelia.tools.webview.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Back through the external browser's history.
 */
public class BrowserBackMetricsTrack extends MetricsSendTrackBaseBean {

    public BrowserBackMetricsTrack() {
        super("Navegador externo - Voltar");
    }
}
