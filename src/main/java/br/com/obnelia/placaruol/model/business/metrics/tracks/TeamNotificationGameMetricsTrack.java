/*
 * Metrics action for switching a team's game pushes, on the team notification screen name; the
 * boolean selects the on or off action value, and the team name is added.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The game pushes of a team switched on or off.
 */
public class TeamNotificationGameMetricsTrack extends MetricsSendTrackBaseBean {

    public TeamNotificationGameMetricsTrack(final boolean on, final String teamName) {
        super("notificacoes-time");
        putAttribute("acao", on ? "ligar-jogos" : "desligar-jogos");
        putAttribute("time", teamName);
    }
}
