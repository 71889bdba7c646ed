/*
 * Feed item of type PHOTOS, adding the album address, share address and the featured photo's
 * index.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A photo album item.
 */
public class PhotoItemBean extends NFVBItemBaseBean {

    @JsonProperty("albumUrl")
    private String mAlbumUrl;

    @JsonProperty("shareUrl")
    private String mShareUrl;

    /**
     * An int read from the feed; it is 0 when the key is missing.
     */
    @JsonProperty("featuredImage")
    private int mFeaturedImage;

    public String getAlbumUrl() {
        return mAlbumUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * @return the index of the album's photo the gallery opens at
     */
    public int getFeaturedImage() {
        return mFeaturedImage;
    }
}
