/*
 * Holds a standings table as read from the feed.
 */
package br.com.obnelia.placaruol.model.bean.modules.parser.standings

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A standings table: its column titles and one row of cells per team.
 */
class StandingsModuleBean : ModuleBean(ModulesEnum.STANDINGS) {
    @JsonProperty("title") var title: String? = null
    @JsonProperty("columns") var columns: List<String>? = null
    /**
     * Each inner list is one row's cells; nothing here checks its length against columns.
     */
    @JsonProperty("rows") var rows: List<List<String>>? = null
}
