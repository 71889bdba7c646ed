/*
 * Wraps a championship as a championship module row, which Jackson reads from the "championship"
 * key or which is built directly from a bean.
 */
package br.com.obnelia.placaruol.model.bean.championship

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A championship row.
 */
open class ChampionshipViewBean() : ModuleBean(ModulesEnum.CHAMPIONSHIP) {
    @JsonProperty("championship") var championshipBean: ChampionshipBean? = null

    /**
     * Null when no championship is set or when it has no name.
     */
    val name: String?
        get() = championshipBean?.name

    /**
     * Runs the no-arg constructor first, so the module type is set the same way as for rows that
     * Jackson reads.
     */
    constructor(championship: ChampionshipBean) : this() {
        championshipBean = championship
    }
}

/** A championship and the feed of its matches. */
class ChampionshipBean(
        @JsonProperty("id") val ID: Int = 0,
        @JsonProperty("name") val name: String? = null,
        @JsonProperty("feed-url") val feedUrl: String? = null
) : Serializable
