/*
 * Exposes the ads switches parsed from the config through one process-wide instance. Each getter
 * asks UOLConfigManager for the bean again, so the result follows whatever config is loaded at the
 * time of the call. The nested bean holds an enabled flag and a child bean of the same shape.
 */
package br.com.obnelia.tools.ads;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

import br.com.obnelia.tools.config.UOLConfigManager;

/**
 * The ads switches of the config's "ads" section (stand-in: the banners call no ad network).
 */
public class AdsSingleton {

    private static final AdsSingleton sInstance = new AdsSingleton();

    public static AdsSingleton getInstance() {
        return sInstance;
    }

    /**
     * @return the banner ads switch, or null when the config has none
     */
    public AdsBean getAdsBean() {
        return UOLConfigManager.getInstance().getBean(AdsBean.class);
    }

    /**
     * @return the Dynad banner switch, or null when the config has none
     */
    public AdsBean getAdsDynadBean() {
        final AdsBean bean = getAdsBean();
        // A missing parent bean gives null instead of failing.
        return bean != null ? bean.mDynad : null;
    }

    @JsonRootName("ads")
    public static class AdsBean implements Serializable {

        @JsonProperty("enabled")
        private boolean mEnabled;

        @JsonProperty("dynad")
        private AdsBean mDynad;

        public boolean isEnabled() {
            return mEnabled;
        }
    }
}
