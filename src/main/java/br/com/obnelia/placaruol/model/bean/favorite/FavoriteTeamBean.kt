/*
 * Pairs a team with whether it is the heart team and its two push choices, as kept in JSON.
 */
package br.com.obnelia.placaruol.model.bean.favorite

import br.com.obnelia.placaruol.model.bean.team.TeamBean
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A followed team (or the heart team) with the pushes chosen for it (null: never chosen).
 */
class FavoriteTeamBean @JvmOverloads constructor(
        @JsonProperty("team") val team: TeamBean,
        @get:JsonProperty("heart") @param:JsonProperty("heart") val isHeartTeam: Boolean = false
) : Serializable {
    /**
     * Boxed so that an absent key reads as null, kept apart from an explicit false.
     */
    @JsonProperty("game-notifications") var receiveGameNotifications: Boolean? = null
    @JsonProperty("news-notifications") var receiveNewsNotifications: Boolean? = null

    /**
     * Null counts as off here.
     */
    fun hasNotifications() = receiveGameNotifications == true || receiveNewsNotifications == true
}
