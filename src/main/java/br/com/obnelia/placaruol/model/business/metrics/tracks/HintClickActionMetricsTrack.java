/*
 * Metrics action for a followed hint card: the caller's screen name, the open-hint action value,
 * and the hint id under the same key that the close action uses.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A hint card followed on that screen.
 */
public class HintClickActionMetricsTrack extends MetricsSendTrackBaseBean {

    public HintClickActionMetricsTrack(final String screenName, final String hintId) {
        super(screenName);
        putAttribute("acao", "abrir-dica");
        putAttribute("dica", hintId);
    }
}
