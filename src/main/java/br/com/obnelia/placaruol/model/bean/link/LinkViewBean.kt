/*
 * Wraps a LinkBean as a list row whose view type depends on its module kind and its style.
 */
package br.com.obnelia.placaruol.model.bean.link

import br.com.obnelia.placaruol.enums.ViewModuleEnum
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A link row (also a clickable pinned header); a LINK module's row looks as its type says.
 */
open class LinkViewBean @JvmOverloads constructor(moduleType: ModulesEnum = ModulesEnum.LINK) : ModuleBean(moduleType) {
    @JsonProperty("link") var linkBean: LinkBean? = null
    /**
     * DEFAULT when the feed gives no style.
     */
    @JsonProperty("style") var type = LinkType.DEFAULT

    /**
     * Subclasses built with another kind keep ModuleBean's type; a plain LINK row takes
     * VIEW_LINK_COMPACT for COMPACT and VIEW_LINK for DEFAULT or TARGET.
     */
    override val viewType: Int
        get() = if (moduleType != ModulesEnum.LINK) super.viewType
        else (if (type == LinkType.COMPACT) ViewModuleEnum.VIEW_LINK_COMPACT else ViewModuleEnum.VIEW_LINK).hashCode()

    /** DEFAULT and COMPACT rows of a feed; TARGET a button of a teams list. */
    enum class LinkType { DEFAULT, COMPACT, TARGET }
}
