/*
 * Builds the Blog track; its attributes are sent in the order blog, secao, titulo, the order in
 * which they are put.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of a blog post opened.
 */
public class BlogContentMetricsTrack extends MetricsSendTrackBaseBean {

    /**
     * @param blog the blogger's name, or the section's when the post has no blogger
     */
    public BlogContentMetricsTrack(final String blog, final String postTitle, final String section) {
        super("Blog");
        putAttribute("blog", blog);
        putAttribute("secao", section);
        setTitle(postTitle);
    }
}
