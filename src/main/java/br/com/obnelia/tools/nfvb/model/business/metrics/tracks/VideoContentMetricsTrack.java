/*
 * Builds the track for an opened video: a fixed video screen name, the section as an attribute and
 * the item's title as the track title.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of a video opened.
 */
public class VideoContentMetricsTrack extends MetricsSendTrackBaseBean {

    public VideoContentMetricsTrack(final String section, final String itemTitle) {
        super("Vídeo");
        putAttribute("secao", section);
        setTitle(itemTitle);
    }
}
