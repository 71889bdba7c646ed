/*
 * Metrics action for a pull-to-refresh: the caller's screen name plus the refresh action value,
 * with no other attributes.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A list pulled to refresh on that screen.
 */
public class PullToRefreshMetricsTrack extends MetricsSendTrackBaseBean {

    public PullToRefreshMetricsTrack(final String screenName) {
        super(screenName);
        putAttribute("acao", "atualizar");
    }
}
