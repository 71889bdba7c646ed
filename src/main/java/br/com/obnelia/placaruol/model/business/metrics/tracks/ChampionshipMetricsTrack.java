/*
 * Metrics track for a championship's screen: a fixed screen name, plus the championship name under
 * an attribute with the same key.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The screen of a championship.
 */
public class ChampionshipMetricsTrack extends MetricsSendTrackBaseBean {

    public ChampionshipMetricsTrack(final String championship) {
        super("campeonato");
        putAttribute("campeonato", championship);
    }
}
