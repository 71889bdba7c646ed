/*
 * Holds the default timeout, 15 until set; RequestBO multiplies it by 1000 to get Volley's
 * milliseconds.
 */
package br.com.obnelia.tools.request.model.bean;

import java.io.Serializable;

/**
 * Request timeouts, in seconds.
 */
public class TimeoutsConfigBean implements Serializable {

    private int mDefaultTimeout = 15;

    public int getDefaultTimeout() {
        return mDefaultTimeout;
    }

    public void setDefault(final int defaultTimeout) {
        mDefaultTimeout = defaultTimeout;
    }
}
