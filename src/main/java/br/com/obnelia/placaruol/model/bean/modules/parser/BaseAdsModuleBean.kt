/*
 * Gives every ad module an ad unit read from the feed; each subclass only fixes its module kind.
 */
package br.com.obnelia.placaruol.model.bean.modules.parser

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An ad place of a feed; it stays in the list as it is, and goes when ads are off.
 */
abstract class BaseAdsModuleBean(moduleType: ModulesEnum) : ModuleBean(moduleType) {
    /**
     * Null when the feed gives no unit.
     */
    @JsonProperty("ad-unit") var adUnit: String? = null
}

/**
 * The kind set here decides the row's view type through ModuleBean.viewType, so each ad format
 * draws as its own row.
 */
class AdsStickyModuleBean : BaseAdsModuleBean(ModulesEnum.BANNER_STICK_ADS)

class AdsRectangleBannerModuleBean : BaseAdsModuleBean(ModulesEnum.BANNER_RECTANGLE_ADS)

class AdsMultisizedRectangleBannerModuleBean : BaseAdsModuleBean(ModulesEnum.BANNER_MULTISIZED_RECTANGLE_ADS)

class AdsBannerModuleBean : BaseAdsModuleBean(ModulesEnum.BANNER_ADS)

class AdsDynadBannerModuleBean : BaseAdsModuleBean(ModulesEnum.BANNER_DYNAD)

class AdsStampBannerModuleBean : BaseAdsModuleBean(ModulesEnum.BANNER_STAMP_ADS)

class HighlightNativeAdsModuleBean : BaseAdsModuleBean(ModulesEnum.HIGHLIGHT_NATIVE_ADS)

class FeedNativeAdsModuleBean : BaseAdsModuleBean(ModulesEnum.FEED_NATIVE_ADS)
