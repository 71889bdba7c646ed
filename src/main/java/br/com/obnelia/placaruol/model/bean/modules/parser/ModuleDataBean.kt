package br.com.obnelia.placaruol.model.bean.modules.parser

import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A module feed: its modules and its filter options.
 */
class ModuleDataBean(
        @JsonProperty("modules") val modules: List<ModuleBean> = emptyList(),
        @JsonProperty("filters") val filters: List<ToolbarFilterOptionItemBean> = emptyList()
)
