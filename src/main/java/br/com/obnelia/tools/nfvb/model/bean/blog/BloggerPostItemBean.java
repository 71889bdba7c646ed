/*
 * Row of a blogger's own feed, not of the news feed. It extends the adapter base directly, so it
 * has no type key and holds only a title and a post address.
 */
package br.com.obnelia.tools.nfvb.model.bean.blog;

import com.fasterxml.jackson.annotation.JsonProperty;

import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/**
 * A post of a blogger's feed; its id is unique in the feed.
 */
public class BloggerPostItemBean extends AdapterItemBaseBean {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("postUrl")
    private String mPostUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getPostUrl() {
        return mPostUrl;
    }
}
