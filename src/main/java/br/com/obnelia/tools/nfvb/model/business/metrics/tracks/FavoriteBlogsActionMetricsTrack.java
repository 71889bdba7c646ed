/*
 * Builds the metrics track sent when a blogger is favourited or unfavourited on a given screen,
 * with the action and the blogger's name as attributes.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of a blogger made a favourite, or no longer one, on a screen.
 */
public class FavoriteBlogsActionMetricsTrack extends MetricsSendTrackBaseBean {

    public FavoriteBlogsActionMetricsTrack(final String screenName, final boolean favorite, final String bloggerName) {
        super(screenName);
        // True gives the favourite action text and false the undo text.
        putAttribute("acao", favorite ? "Favoritar blog" : "Desfavoritar blog");
        putAttribute("blog", bloggerName);
    }
}
