/*
 * Handles the banner module kinds from BANNER_STICK_ADS through BANNER_STAMP_ADS. On each bind it
 * picks the ads config that matches the module's kind, and reports the item to the matching
 * listener when that config exists and is switched off.
 */
package br.com.obnelia.placaruol.controller.ads;

import java.util.EnumSet;

import br.com.obnelia.placaruol.model.bean.modules.parser.AdsDynadBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.BaseAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/**
 * The banner ad rows; a row whose ads the config turns off (Dynad ones by their own switch) is
 * reported to the matching listener.
 */
public class AdsAdapterExtension extends AdsExtension {

    public interface DisabledAdsListener {
        void onDisabled(AdapterItemBaseBean item);
    }

    public interface DisabledAdsDynadListener {
        void onDisabled(AdapterItemBaseBean item);
    }

    private final DisabledAdsListener mDisabledAdsListener;
    private final DisabledAdsDynadListener mDisabledAdsDynadListener;

    public AdsAdapterExtension(final DisabledAdsListener disabledAdsListener, final DisabledAdsDynadListener disabledAdsDynadListener,
                               final AdsCacheViewExtension cache) {
        // EnumSet.range takes every constant declared between the two, both ends included, so a
        // kind declared between them in ModulesEnum also becomes a banner row here.
        super(EnumSet.range(ModulesEnum.BANNER_STICK_ADS, ModulesEnum.BANNER_STAMP_ADS), cache);
        mDisabledAdsListener = disabledAdsListener;
        mDisabledAdsDynadListener = disabledAdsDynadListener;
    }

    @Override
    void onBind(final BaseAdsModuleBean item) {
        final boolean dynad = item instanceof AdsDynadBannerModuleBean;
        // AdsDynadBannerModuleBean items read the Dynad config; every other banner reads the
        // general one.
        final AdsSingleton.AdsBean ads = dynad ? AdsSingleton.getInstance().getAdsDynadBean() : AdsSingleton.getInstance().getAdsBean();
        // A missing config counts as enabled: nothing is reported and the row stays. A disabled
        // row is reported on every bind, so a listener may see the same item more than once.
        if (ads != null && !ads.isEnabled()) {
            if (dynad) {
                mDisabledAdsDynadListener.onDisabled(item);
            } else {
                mDisabledAdsListener.onDisabled(item);
            }
        }
    }
}
