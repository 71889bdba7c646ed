package br.com.obnelia.placaruol.model.bean.config

import br.com.obnelia.placaruol.model.bean.championship.ChampionshipBean
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonRootName

/**
 * The app's section of the config.
 */
@JsonRootName("placar")
class AppPlacarBean(
        @JsonProperty("feed-webview") val feedWebViewBean: FeedWebViewBean = FeedWebViewBean(),
        @JsonProperty("hide-tabs-for-basic-coverage-not-live") private val hideTabsForBasicCoverageNotLive: Boolean = true,
        @JsonProperty("favorites") val favorites: FavoritesBean = FavoritesBean(),
        @JsonProperty("notification-championships") val notificationChampionships: List<ChampionshipBean> = emptyList(),
        @JsonProperty("menu-extra-items") val menuExtraItems: MenuExtraItemsBean? = null
) {
    /** True to show a simply covered match without its tabs unless it is live. */
    fun shouldHideTabsForBasicCoverageNotLive() = hideTabsForBasicCoverageNotLive

    /** The teams with a "now" web feed, and the addresses (regexes) it opens in itself. */
    class FeedWebViewBean(
            @JsonProperty("teams-ids") val teamsIds: List<Int> = emptyList(),
            @JsonProperty("browser-opening-excluded-urls") val browserOpeningExcludedUrls: List<String> = emptyList()
    )

    /** How many teams may be followed besides the heart team. */
    class FavoritesBean(@JsonProperty("max-favorites") val maxFavorites: Int = 5)
}
