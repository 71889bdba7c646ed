/*
 * Nested JSON object of a blog post, filled by Jackson from its name, iconUrl and feedUrl keys.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The blogger of a post: name, icon and the address of the feed of the blogger's posts.
 */
public class BloggerItemBean implements Serializable {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("iconUrl")
    private String mIconUrl;

    /**
     * FavoriteBlogsManager keeps favourites by this address.
     */
    @JsonProperty("feedUrl")
    private String mFeedUrl;

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getFeedUrl() {
        return mFeedUrl;
    }
}
