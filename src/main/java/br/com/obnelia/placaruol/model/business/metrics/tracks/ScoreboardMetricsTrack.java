/*
 * Metrics track for the tabs of a match's scoreboard. Each of the four factories fixes one tab's
 * screen name, and all of them record the same coverage and team attributes through the private
 * constructor.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A tab of a match's scoreboard.
 */
public class ScoreboardMetricsTrack extends MetricsSendTrackBaseBean {

    /**
     * The left team is stored under the home key and the right team under the away key, so callers
     * pass the home side as left.
     */
    private ScoreboardMetricsTrack(final String screenName, final String coverage, final String leftTeam, final String rightTeam) {
        super(screenName);
        putAttribute("cobertura", coverage);
        putAttribute("mandante", leftTeam);
        putAttribute("visitante", rightTeam);
    }

    /**
     * The general tab; the events, lineup and moves factories below differ only in the screen
     * name.
     */
    public static ScoreboardMetricsTrack newGeneralInstance(final String coverage, final String leftTeam, final String rightTeam) {
        return new ScoreboardMetricsTrack("jogo-geral", coverage, leftTeam, rightTeam);
    }

    public static ScoreboardMetricsTrack newEventsInstance(final String coverage, final String leftTeam, final String rightTeam) {
        return new ScoreboardMetricsTrack("jogo-eventos", coverage, leftTeam, rightTeam);
    }

    public static ScoreboardMetricsTrack newLineupInstance(final String coverage, final String leftTeam, final String rightTeam) {
        return new ScoreboardMetricsTrack("jogo-escalacao", coverage, leftTeam, rightTeam);
    }

    public static ScoreboardMetricsTrack newMovesInstance(final String coverage, final String leftTeam, final String rightTeam) {
        return new ScoreboardMetricsTrack("jogo-lances", coverage, leftTeam, rightTeam);
    }
}
