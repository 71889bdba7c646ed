/*
 * Gives BrowserBaseMetricsTrack the fixed label used for pages opened in the external browser.
 */
package br.com.obnelia.tools.webview.model.business.metrics.tracks;

/**
 * A page seen in the external browser.
 */
public class ExternalBrowserMetricsTrack extends BrowserBaseMetricsTrack {

    public ExternalBrowserMetricsTrack() {
        super("Navegador externo");
    }
}
