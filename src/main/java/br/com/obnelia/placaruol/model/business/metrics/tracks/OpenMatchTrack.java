/*
 * Metrics action for a match opened from any screen: the caller's screen name and the open-match
 * action value, then the coverage, championship, home team and away team, each under its own
 * attribute key.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A match opened on that screen.
 */
public class OpenMatchTrack extends MetricsSendTrackBaseBean {

    public OpenMatchTrack(final String screenName, final String coverageName, final String championship, final String homeTeam, final String awayTeam) {
        super(screenName);
        putAttribute("acao", "abrir-jogo");
        putAttribute("cobertura", coverageName);
        putAttribute("campeonato", championship);
        putAttribute("mandante", homeTeam);
        putAttribute("visitante", awayTeam);
    }
}
