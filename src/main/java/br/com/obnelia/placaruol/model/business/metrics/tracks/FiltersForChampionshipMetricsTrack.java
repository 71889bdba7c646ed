/*
 * Metrics action for opening the filter list: the caller's screen name plus an action attribute,
 * with nothing recorded about the filters themselves.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The filter list opened on that screen.
 */
public class FiltersForChampionshipMetricsTrack extends MetricsSendTrackBaseBean {

    public FiltersForChampionshipMetricsTrack(final String screenName) {
        super(screenName);
        putAttribute("acao", "abrir-filtros");
    }
}
