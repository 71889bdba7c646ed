/*
 * Wraps a poll read from the feed as a poll module.
 */
package br.com.obnelia.placaruol.model.bean.poll

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A poll card.
 */
open class PollViewBean : ModuleBean(ModulesEnum.POLL) {
    /**
     * Starts as an empty PollBean, with all fields null and not external, so it holds a bean even
     * when the feed has no poll key.
     */
    @JsonProperty("poll") var bean = PollBean()
}

/** A poll, answered in a web page (in the browser when external). */
class PollBean(
        @JsonProperty("poll-id") val pollId: String? = null,
        @JsonProperty("title") val title: String? = null,
        @JsonProperty("webview-url") val webviewUrl: String? = null,
        @JsonProperty("external") val isExternal: Boolean = false
) : Serializable
