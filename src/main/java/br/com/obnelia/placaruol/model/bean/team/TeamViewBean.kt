/*
 * Wraps a team as a cell with its heart, favourite, click and push flags.
 */
package br.com.obnelia.placaruol.model.bean.team

import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean

/**
 * A team cell; two are equal when they show the same team.
 */
class TeamViewBean(val team: TeamBean) : AdapterItemBaseBean() {
    @set:JvmName("setIsHeart") var isHeart = false
    @set:JvmName("setIsFavorite") var isFavorite = false
    var isClickable = true
    var hasNotification = false

    init {
        // Copied once at construction, so later changes to the team's ids don't reach the cell.
        id = team.teamId.toLong()
        headerId = team.headerId
    }

    override fun equals(other: Any?) = other is TeamViewBean && other.team.teamId == team.teamId

    override fun hashCode() = team.teamId
}
