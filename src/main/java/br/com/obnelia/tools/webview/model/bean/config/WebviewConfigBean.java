/*
 * Jackson-mapped "webview" config section holding the JavaScript app-info settings and the cookie
 * flag.
 */
package br.com.obnelia.tools.webview.model.bean.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * The "webview" section of the config.
 */
@JsonRootName("webview")
public class WebviewConfigBean implements Serializable {

    /**
     * Preset to an empty JsConfigBean, so a section without jsConfig still returns a bean; the
     * cookie flag defaults to false.
     */
    @JsonProperty("jsConfig")
    private JsConfigBean mJsConfig = new JsConfigBean();

    @JsonProperty("forceAllowAllCookies")
    private boolean mForceAllowAllCookiesEnabled;

    public JsConfigBean getJsConfig() {
        return mJsConfig;
    }

    /**
     * @return true when pages may set third-party cookies
     */
    public boolean isForceAllowAllCookiesEnabled() {
        return mForceAllowAllCookiesEnabled;
    }
}
