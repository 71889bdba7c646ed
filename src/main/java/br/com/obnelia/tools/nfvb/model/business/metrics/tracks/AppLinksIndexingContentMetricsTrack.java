/*
 * Builds the Link indexado track with the section first and the title second among its attributes.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of an indexed app link opened.
 */
public class AppLinksIndexingContentMetricsTrack extends MetricsSendTrackBaseBean {

    public AppLinksIndexingContentMetricsTrack(final String section, final String itemTitle) {
        super("Link indexado");
        putAttribute("secao", section);
        setTitle(itemTitle);
    }
}
