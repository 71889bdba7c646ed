/*
 * Feed item of type VIDEOS, adding only the video's address from the feed.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A video item.
 */
public class VideoItemBean extends NFVBItemBaseBean {

    @JsonProperty("videoUrl")
    private String mVideoUrl;

    public String getVideoUrl() {
        return mVideoUrl;
    }
}
