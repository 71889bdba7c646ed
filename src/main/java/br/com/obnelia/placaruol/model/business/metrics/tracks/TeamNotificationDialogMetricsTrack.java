/*
 * Metrics action for the answer to the request to turn on system notifications: one fixed screen
 * name, the boolean choosing between the accept and refuse action values, and the team name.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The answer to the request to turn the system notifications on.
 */
public class TeamNotificationDialogMetricsTrack extends MetricsSendTrackBaseBean {

    public TeamNotificationDialogMetricsTrack(final boolean accepted, final String teamName) {
        super("notificacoes-time");
        putAttribute("acao", accepted ? "ativar-notificacoes" : "recusar-notificacoes");
        putAttribute("time", teamName);
    }
}
