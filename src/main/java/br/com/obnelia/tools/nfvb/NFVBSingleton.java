/*
 * Gives the feed code one place to read the nfvb config section and the switches derived from it;
 * the config manager is asked again on every call.
 */
package br.com.obnelia.tools.nfvb;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.nfvb.model.bean.config.NFVBConfigBean;

/**
 * The news feed's config and switches.
 */
public class NFVBSingleton {

    private static final NFVBSingleton sInstance = new NFVBSingleton();

    public static NFVBSingleton getInstance() {
        return sInstance;
    }

    /**
     * @return the config's "nfvb" section, or null when it has none
     */
    public NFVBConfigBean getNFVBConfigBean() {
        return UOLConfigManager.getInstance().getBean(NFVBConfigBean.class);
    }

    public boolean isReadLaterEnabled() {
        // The config is asked twice here; read later counts as off when the section is missing.
        return getNFVBConfigBean() != null && getNFVBConfigBean().isReadLaterEnabled();
    }
}
