/*
 * Feed item of type BLOG, read by Jackson, adding the post's address, share address, reference
 * date and nested blogger.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A blog post item, with its blogger when the feed names one.
 */
public class BlogPostItemBean extends NFVBItemBaseBean {

    @JsonProperty("postUrl")
    private String mPostUrl;

    @JsonProperty("shareUrl")
    private String mShareUrl;

    /**
     * The date is kept as the feed's string and not parsed; together with postUrl it tells which
     * version of a post was opened.
     */
    @JsonProperty("referenceDate")
    private String mReferenceDate;

    @JsonProperty("blogger")
    private BloggerItemBean mBloggerItem;

    public String getPostUrl() {
        return mPostUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * @return the date of the post's last version
     */
    public String getReferenceDate() {
        return mReferenceDate;
    }

    public BloggerItemBean getBloggerItem() {
        return mBloggerItem;
    }
}
