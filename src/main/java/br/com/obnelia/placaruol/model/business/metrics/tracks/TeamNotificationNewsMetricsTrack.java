/*
 * Metrics action for switching a team's news pushes, on the team notification screen name; the
 * boolean selects the on or off action value, and the team name is added.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The news pushes of a team switched on or off.
 */
public class TeamNotificationNewsMetricsTrack extends MetricsSendTrackBaseBean {

    public TeamNotificationNewsMetricsTrack(final boolean on, final String teamName) {
        super("notificacoes-time");
        putAttribute("acao", on ? "ligar-noticias" : "desligar-noticias");
        putAttribute("time", teamName);
    }
}
