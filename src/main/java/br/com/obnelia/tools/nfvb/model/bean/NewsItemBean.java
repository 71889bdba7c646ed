/*
 * Feed item of type NEWS, adding its page address, share address and offline reading address from
 * the feed.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A news item.
 */
public class NewsItemBean extends NFVBItemBaseBean {

    @JsonProperty("webviewUrl")
    private String mWebviewUrl;

    @JsonProperty("shareUrl")
    private String mShareUrl;

    /**
     * This address is kept for the read later action.
     */
    @JsonProperty("offlineReadUrl")
    private String mOfflineReadUrl;

    public String getWebviewUrl() {
        return mWebviewUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getOfflineReadUrl() {
        return mOfflineReadUrl;
    }
}
