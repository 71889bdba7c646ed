/*
 * Abstract base for the page tracks; its protected constructor passes the screen name up, so only
 * subclasses can be made.
 */
package br.com.obnelia.tools.webview.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Base of the tracks of a browser page: a track without a title of its own gets the page's.
 */
public abstract class BrowserBaseMetricsTrack extends MetricsSendTrackBaseBean {

    protected BrowserBaseMetricsTrack(final String screenName) {
        super(screenName);
    }
}
