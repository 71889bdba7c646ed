/*
 * Metrics track for the tabs of the heart team's screen. The private constructor stores the team
 * under an attribute, and one factory per tab fixes that tab's screen name, so callers cannot pass
 * an arbitrary name.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A tab of the heart team's screen; the matches tab tells its filter.
 */
public class MyTeamMetricsTrack extends MetricsSendTrackBaseBean {

    private MyTeamMetricsTrack(final String screenName, final String team) {
        super(screenName);
        putAttribute("time", team);
    }

    public static MyTeamMetricsTrack newNowInstance(final String team) {
        return new MyTeamMetricsTrack("meu-time-agora", team);
    }

    public static MyTeamMetricsTrack newMatchesInstance(final String team) {
        return new MyTeamMetricsTrack("meu-time-jogos", team);
    }

    public static MyTeamMetricsTrack newNewsInstance(final String team) {
        return new MyTeamMetricsTrack("meu-time-noticias", team);
    }

    /**
     * Adds the filter attribute after creation; it is meant for the matches tab, but nothing stops
     * other instances from calling it.
     */
    public void setFilterName(final String filterName) {
        putAttribute("filtro", filterName);
    }
}
