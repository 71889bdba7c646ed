/*
 * Jackson-mapped settings for the app-info object given to loaded pages: a flag that turns
 * insertion on, the variable name and a map of fields.
 */
package br.com.obnelia.tools.webview.model.bean.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app-info object a loaded page gets: the variable that holds it and its fields, whose values
 * may name ${app-version} and ${platform-version}.
 */
public class JsConfigBean implements Serializable {

    @JsonProperty("insertAppInfo")
    private boolean mInsertAppInfo;

    @JsonProperty("namespaceVar")
    private String mNamespaceVar;

    /**
     * Starts as an empty bean, and its field map as an empty HashMap, so a config without appInfo
     * still yields objects to read.
     */
    @JsonProperty("appInfo")
    private AppInfoConfigBean mAppInfoConfigBean = new AppInfoConfigBean();

    public boolean getInsertAppInfo() {
        return mInsertAppInfo;
    }

    public String getNamespaceVar() {
        return mNamespaceVar;
    }

    public AppInfoConfigBean getAppInfoConfigBean() {
        return mAppInfoConfigBean;
    }

    public static class AppInfoConfigBean implements Serializable {

        @JsonProperty("fields")
        private Map<String, String> mFields = new HashMap<>();

        public Map<String, String> getFields() {
            return mFields;
        }
    }
}
