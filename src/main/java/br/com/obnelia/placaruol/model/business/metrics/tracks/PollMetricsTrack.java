/*
 * Metrics action for an opened poll: the caller's screen name, the open-poll action value, and the
 * poll id under the same key the close action uses.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A poll opened on that screen.
 */
public class PollMetricsTrack extends MetricsSendTrackBaseBean {

    public PollMetricsTrack(final String screenName, final String pollId) {
        super(screenName);
        putAttribute("acao", "abrir-enquete");
        putAttribute("enquete", pollId);
    }
}
