package br.com.obnelia.placaruol.model.bean.team

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

/**
 * A named section of teams (a loaded list holds TeamBeans; a built one may hold FavoriteTeamBeans
 * and LinkBeans).
 */
class GroupTeamsBean @JvmOverloads constructor(
        @JsonProperty("name") val name: String? = null,
        @JsonProperty("teams") @JsonDeserialize(contentAs = TeamBean::class) val teams: List<Serializable>? = null
) : Serializable
