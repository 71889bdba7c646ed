/*
 * Maps the push section of the config into an on-off flag and the tag register address. When the
 * keys are missing, these stay false and null.
 */
package br.com.obnelia.tools.push.model.bean.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * The "push" section of the config: the switch and the tag register address (its first 16
 * characters are the key of the encrypted token).
 */
@JsonRootName("push")
public class PushConfigBean implements Serializable {

    @JsonProperty("enabled")
    private boolean mEnabled;

    @JsonProperty("register-url")
    private String mRegisterUrl;

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getRegisterUrl() {
        return mRegisterUrl;
    }
}
