/*
 * Metrics action for a closed poll card: the caller's screen name, the close-poll action value,
 * and the poll id under the same key that PollMetricsTrack uses.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A poll card closed on that screen.
 */
public class ClosePollMetricsTrack extends MetricsSendTrackBaseBean {

    public ClosePollMetricsTrack(final String screenName, final String pollId) {
        super(screenName);
        putAttribute("acao", "fechar-enquete");
        putAttribute("enquete", pollId);
    }
}
