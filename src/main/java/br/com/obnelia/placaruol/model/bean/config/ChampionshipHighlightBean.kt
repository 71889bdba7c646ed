/*
 * Holds a championship's highlight colours as read from JSON.
 */
package br.com.obnelia.placaruol.model.bean.config

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The colours a championship's filter chips are highlighted in.
 */
class ChampionshipHighlightBean(@JsonProperty("colors") val colors: ColorsBean? = null) : Serializable {
    /**
     * Serializable as well, since serializing the outer bean serializes this one too.
     */
    class ColorsBean(@JsonProperty("primary") val primary: String? = null) : Serializable
}
