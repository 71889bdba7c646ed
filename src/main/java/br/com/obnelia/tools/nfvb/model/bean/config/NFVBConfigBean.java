/*
 * Read by the config manager from the nfvb root key into a read later switch, a section map and
 * the mosaic config. NFVBSingleton reads it, and feed items' section keys are looked up in its
 * map.
 */
package br.com.obnelia.tools.nfvb.model.bean.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import br.com.obnelia.tools.gallery.model.bean.config.MosaicConfigBean;

/**
 * The "nfvb" section of the config: the read later switch, the sections by key and the gallery's
 * mosaic config.
 */
@JsonRootName("nfvb")
public class NFVBConfigBean implements Serializable {

    @JsonProperty("readLater")
    private boolean mReadLaterEnabled;

    @JsonProperty("sections")
    private Map<String, SectionConfigBean> mSections = new HashMap<>();

    @JsonProperty("mosaic")
    private MosaicConfigBean mMosaicConfig;

    public boolean isReadLaterEnabled() {
        return mReadLaterEnabled;
    }

    /**
     * @return the section of that key, or null
     */
    public SectionConfigBean getSection(final String key) {
        return mSections.get(key);
    }

    public MosaicConfigBean getMosaicConfig() {
        return mMosaicConfig;
    }
}
