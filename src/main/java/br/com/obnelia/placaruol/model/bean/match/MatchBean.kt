/*
 * Holds a match's id, status and scores from the live data.
 */
package br.com.obnelia.placaruol.model.bean.match

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A match as its live data tell it.
 */
class MatchBean : Serializable {
    @JsonProperty("match-id") var matchId = 0
    @JsonProperty("status") var status = 0
    /**
     * Nullable, so a missing score stays null instead of 0.
     */
    @JsonProperty("left-score") var leftScore: Int? = null
    @JsonProperty("right-score") var rightScore: Int? = null

    /** How fully a match is covered; the name goes with the metrics. */
    enum class MatchCoverage(val coverageName: String) {
        /**
         * The name is a string kept apart from the constant's own name.
         */
        FULL("completa"),
        SIMPLE("simples"),
        NONE("sem-cobertura")
    }
}
