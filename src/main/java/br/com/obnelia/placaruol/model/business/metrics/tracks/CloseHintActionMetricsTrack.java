/*
 * Metrics action for a closed hint card: the caller's screen name, the close-hint action value,
 * and the hint id under the same key that HintClickActionMetricsTrack uses.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A hint card closed on that screen.
 */
public class CloseHintActionMetricsTrack extends MetricsSendTrackBaseBean {

    public CloseHintActionMetricsTrack(final String screenName, final String hintId) {
        super(screenName);
        putAttribute("acao", "fechar-dica");
        putAttribute("dica", hintId);
    }
}
