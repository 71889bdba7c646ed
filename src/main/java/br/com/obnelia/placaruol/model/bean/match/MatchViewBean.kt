/*
 * Holds one match's feed data, from championship and teams to scores and links; it is open so the
 * match module class can extend it.
 */
package br.com.obnelia.placaruol.model.bean.match

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A match row of a feed, and the match a scoreboard shows; status 1 is a match not started.
 */
open class MatchViewBean : ModuleBean(ModulesEnum.MATCH) {
    /**
     * Ids and season default to 0 when the feed omits them, unlike the nullable texts.
     */
    @JsonProperty("match-id") var matchId = 0
    @JsonProperty("championship-id") var championshipId = 0
    @JsonProperty("championship-season") var championshipSeason = 0
    @JsonProperty("championship-name") var championshipName: String? = null
    /**
     * Overwritten, like both scores, by MatchMapper with the live values when the match is live.
     */
    @JsonProperty("status") var status = 0
    @JsonProperty("coverage") var coverage: MatchBean.MatchCoverage? = null
    @JsonProperty("time") var time: String? = null
    @JsonProperty("left-team") var leftTeam: String? = null
    @JsonProperty("left-team-id") var leftTeamId = 0
    @JsonProperty("left-color") var leftColor: String? = null
    /**
     * Nullable so that a score not yet given stays null rather than 0.
     */
    @JsonProperty("left-score") var leftScore: Int? = null
    @JsonProperty("right-team") var rightTeam: String? = null
    @JsonProperty("right-team-id") var rightTeamId = 0
    @JsonProperty("right-color") var rightColor: String? = null
    @JsonProperty("right-score") var rightScore: Int? = null
    @JsonProperty("overview-url") var overviewUrl: String? = null
    @JsonProperty("share-url") var shareUrl: String? = null
}
