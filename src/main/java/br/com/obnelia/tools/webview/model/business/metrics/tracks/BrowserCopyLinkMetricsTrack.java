/*
 * Metrics track with a fixed screen name for copying the external browser's address; it takes no
 * arguments.
 */
package br.com.obnelia.tools.webview.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The external browser's page address copied.
 */
public class BrowserCopyLinkMetricsTrack extends MetricsSendTrackBaseBean {

    public BrowserCopyLinkMetricsTrack() {
        super("Navegador externo - Copiar link");
    }
}
