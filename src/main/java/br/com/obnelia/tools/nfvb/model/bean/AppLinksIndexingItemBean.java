/*
 * Adds to a feed item the address its page is shown at and the address used to share it, both read
 * from the feed's JSON.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A page of the app's indexed links, always opened in the in-app browser.
 */
public class AppLinksIndexingItemBean extends NFVBItemBaseBean {

    @JsonProperty("webviewUrl")
    private String mWebviewUrl;

    @JsonProperty("shareUrl")
    private String mShareUrl;

    public String getWebviewUrl() {
        return mWebviewUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }
}
