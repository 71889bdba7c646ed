/*
 * Holds a team read from JSON and turns its colour text into a colour int.
 */
package br.com.obnelia.placaruol.model.bean.team

import android.graphics.Color
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A team; its header id is the teams list section it falls under.
 */
class TeamBean : AdapterItemBaseBean() {
    @JsonProperty("team-id") var teamId = 0
    @JsonProperty("name") var name: String? = null
    @JsonProperty("thumb") var thumb: String? = null
    /**
     * Parsed by tintColor with Color.parseColor each time it is read, for example "#FF0000". Null
     * or empty gives 0, and text that parseColor can't read throws there.
     */
    @JsonProperty("color") var color: String? = null
    @JsonProperty("feed-webview-url") var feedWebViewUrl: String? = null

    /** The team's colour, or 0 when it has none. */
    @get:JsonIgnore
    val tintColor: Int
        get() = if (color.isNullOrEmpty()) 0 else Color.parseColor(color)
}
