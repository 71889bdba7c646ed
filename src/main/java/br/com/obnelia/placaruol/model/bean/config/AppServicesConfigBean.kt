/*
 * Reads the feed address templates from the config's services section and hands each out through a
 * static getter that Java can call. Every getter asks the config manager for the bean again, so it
 * reflects whatever config is loaded at the time of the call. It yields null both when no such
 * bean is loaded and when its key is missing. Placeholders in an address are left for the caller
 * to fill.
 */
package br.com.obnelia.placaruol.model.bean.config

import br.com.obnelia.tools.config.UOLConfigManager
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonRootName

/**
 * The addresses of the app's feeds, from the config's "services" section (null when absent).
 */
@JsonRootName("services")
class AppServicesConfigBean(
        @JsonProperty("matches") val matches: String? = null,
        @JsonProperty("match-overview") val matchOverview: String? = null,
        @JsonProperty("nfvb") val nfvb: String? = null,
        @JsonProperty("blogs") val blogs: String? = null,
        @JsonProperty("teams") val teams: String? = null,
        @JsonProperty("team-matches") val teamMatches: String? = null,
        @JsonProperty("team-news") val teamNews: String? = null,
        @JsonProperty("match-moves") val matchMoves: String? = null,
        @JsonProperty("match-lineup") val matchLineup: String? = null,
        @JsonProperty("match-events") val matchEvents: String? = null
) {
    companion object {
        /**
         * Not cached: looked up on every call and possibly null, so each getter below guards it
         * with ?. before reading its field.
         */
        private fun get() = UOLConfigManager.getInstance().getBean(AppServicesConfigBean::class.java)

        /** The matches feed; its ${'$'}{teams-ids} are the followed teams. */
        @JvmStatic fun getMatchesUrl() = get()?.matches

        /** With ${'$'}{match-id}, ${'$'}{championship-id} and ${'$'}{championship-season} to fill. */
        @JvmStatic fun getMatchOverviewUrl() = get()?.matchOverview

        /**
         * Same pattern as every getter here: null when the bean or its key is missing.
         */
        @JvmStatic fun getNFVBUrl() = get()?.nfvb

        @JvmStatic fun getBlogsUrl() = get()?.blogs

        @JvmStatic fun getTeamsUrl() = get()?.teams

        /** A team's feeds and a match's pages, with ${'$'}{team-id} and ${'$'}{match-id} to fill. */
        @JvmStatic fun getTeamMatchesUrl() = get()?.teamMatches

        @JvmStatic fun getTeamNewsUrl() = get()?.teamNews

        @JvmStatic fun getMatchMovesUrl() = get()?.matchMoves

        @JvmStatic fun getMatchLineupUrl() = get()?.matchLineup

        @JvmStatic fun getMatchEventsUrl() = get()?.matchEvents
    }
}
