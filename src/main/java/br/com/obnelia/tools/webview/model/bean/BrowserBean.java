/*
 * Mutable description of a page to open, filled through setters; unset strings stay null and the
 * AMP flag false. BrowserManager puts the whole bean into the browser's Intent as one Serializable
 * extra.
 */
package br.com.obnelia.tools.webview.model.bean;

import java.io.Serializable;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * The page a browser screen opens: its address, share data, ads tag and metrics track.
 */
public class BrowserBean implements Serializable {

    private String mMobileUrl;
    private String mShareUrl;
    private String mShareTitle;
    private String mTitle;
    private String mAdsTag;
    private boolean mAmp;
    private String mSchema;
    /**
     * Because it travels in that extra, the track is serialized with the bean, so whatever object
     * is set here must be serializable too.
     */
    private MetricsSendTrackBaseBean mTrack;

    public String getMobileUrl() {
        return mMobileUrl;
    }

    public void setMobileUrl(final String mobileUrl) {
        mMobileUrl = mobileUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(final String shareUrl) {
        mShareUrl = shareUrl;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(final String shareTitle) {
        mShareTitle = shareTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public String getAdsTag() {
        return mAdsTag;
    }

    public void setAdsTag(final String adsTag) {
        mAdsTag = adsTag;
    }

    public boolean isAmp() {
        return mAmp;
    }

    public void setAmp(final boolean amp) {
        mAmp = amp;
    }

    /**
     * @param schema the app's own address scheme of the content (app indexing)
     */
    public void setSchema(final String schema) {
        mSchema = schema;
    }

    public MetricsSendTrackBaseBean getTrack() {
        return mTrack;
    }

    public void setMetricsTrack(final MetricsSendTrackBaseBean track) {
        mTrack = track;
    }
}
