/*
 * Holds a header's main and small texts, both null when the feed omits them; it is open so a
 * header module can add a link.
 */
package br.com.obnelia.placaruol.model.bean.header

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The content of a pinned section header.
 */
open class HeaderViewBean : ModuleBean(ModulesEnum.HEADER) {
    @JsonProperty("text") var text: String? = null
    @JsonProperty("small-text") var smallText: String? = null
}
