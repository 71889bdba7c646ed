/*
 * Builds the track for an opened news item: a fixed news screen name, the section as an attribute
 * and the item's title as the track title.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of a news item opened.
 */
public class NewsContentMetricsTrack extends MetricsSendTrackBaseBean {

    public NewsContentMetricsTrack(final String section, final String itemTitle) {
        super("Notícia");
        putAttribute("secao", section);
        setTitle(itemTitle);
    }
}
