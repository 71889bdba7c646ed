/*
 * Holds a track's screen name and an ordered attribute map that subclasses fill in their
 * constructors; the manager reads both when it sends the track.
 */
package br.com.obnelia.tools.metricstracker.model.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the metrics tracks: a screen name, a title, and the attributes sent with them.
 */
public abstract class MetricsSendTrackBaseBean implements Serializable {

    private final String mScreenName;
    /**
     * Insertion order is kept, so attributes are sent in the order they were put; a repeated key
     * replaces the earlier value.
     */
    private final LinkedHashMap<String, String> mAttributes = new LinkedHashMap<>();
    private String mTitle;

    protected MetricsSendTrackBaseBean(final String screenName) {
        mScreenName = screenName;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
        putAttribute("titulo", title);
    }

    protected final void putAttribute(final String key, final String value) {
        mAttributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return mAttributes;
    }
}
