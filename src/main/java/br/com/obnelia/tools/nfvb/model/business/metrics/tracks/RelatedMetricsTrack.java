/*
 * Builds the track for an opened related item: a fixed screen name and the item's title, with no
 * section attribute.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of a related item opened.
 */
public class RelatedMetricsTrack extends MetricsSendTrackBaseBean {

    public RelatedMetricsTrack(final String itemTitle) {
        super("Conteúdo relacionado");
        setTitle(itemTitle);
    }
}
