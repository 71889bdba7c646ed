/*
 * Metrics track for a tutorial page; the page number is appended to the screen name, so page 2 is
 * sent as tutorial-2.
 */
package br.com.obnelia.placaruol.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A tutorial page (the first is 1).
 */
public class TutorialBaseMetricsTrack extends MetricsSendTrackBaseBean {

    public TutorialBaseMetricsTrack(final int page) {
        super("tutorial-" + page);
    }
}
