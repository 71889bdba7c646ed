package br.com.obnelia.placaruol.model.bean.modules.parser

import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A module feed: its modules, then its news items, and its filter options.
 */
class ModuleDataBean(
        @JsonProperty("modules") val modules: List<ModuleBean> = emptyList(),
        @JsonProperty("items") val items: List<NFVBItemBaseBean> = emptyList(),
        @JsonProperty("filters") val filters: List<ToolbarFilterOptionItemBean> = emptyList()
)
