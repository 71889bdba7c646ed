/*
 * Defines the base of every feed module, along with the module classes that have no view logic of
 * their own. Jackson reads the type key to pick the subclass. Each instance fixes its ModulesEnum
 * kind in its constructor, and that kind then yields the row's view type. Subclasses such as
 * LinkViewBean may override that view type. A null kind gives view type 0, since Kotlin's hashCode
 * on null is 0.
 */
package br.com.obnelia.placaruol.model.bean.modules.parser

import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean
import br.com.obnelia.placaruol.model.bean.config.ChampionshipHighlightBean
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarOptionItemBean
import br.com.obnelia.placaruol.model.bean.header.HeaderViewBean
import br.com.obnelia.placaruol.model.bean.link.LinkBean
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * A module of a feed: its "type" key names its bean (ModuleBO registers them) and its kind.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
abstract class ModuleBean(var moduleType: ModulesEnum? = null) : AdapterItemBaseBean() {
    /** The view type of the row: its kind's hash code. */
    open val viewType: Int
        get() = moduleType.hashCode()
}

/** The row under which a pinned header is drawn. */
class EmptyModuleBean : ModuleBean(ModulesEnum.HEADER)

/** A section header; ModuleManager pins it over the rows that follow. */
class HeaderModuleBean : HeaderViewBean() {
    /**
     * Null when the header has no link.
     */
    @JsonProperty("link") var link: LinkBean? = null
}

/** Where the list scrolls to once loaded. */
class AnchorModuleBean : ModuleBean(ModulesEnum.ANCHOR)

/**
 * Its text is null when the feed gives none.
 */
class PlaceholderModuleBean : ModuleBean(ModulesEnum.PLACEHOLDER) {
    @JsonProperty("text") var text: String? = null
}

/**
 * These add nothing: each gives a view bean a concrete class for the feed's module of that kind.
 */
class MatchModuleBean : MatchViewBean()

class ChampionshipModuleBean : ChampionshipViewBean()

class LinkModuleBean : LinkViewBean()

class PollModuleBean : PollViewBean()

/** A block of match modules with a link to all of them. */
class MatchesLinkModuleBean : LinkViewBean(ModulesEnum.MATCHES_WITH_LINK) {
    /**
     * Null when the block comes with no matches key.
     */
    @JsonProperty("matches") var matches: List<MatchViewBean>? = null
}

/** A standings table with a link to the whole of it. */
class StandingsLinkModuleBean : LinkViewBean(ModulesEnum.STANDINGS_WITH_LINK) {
    @JsonProperty("title") var title: String? = null
    @JsonProperty("columns") var columns: List<String>? = null
    /**
     * Same shape as StandingsModuleBean: one list of cell strings per row.
     */
    @JsonProperty("rows") var rows: List<List<String>>? = null
}

/** A bar of stage filters of a championship, in its highlight colours. */
class FilterModuleBean : ModuleBean(ModulesEnum.FILTER) {
    @JsonProperty("filter") var filter: FilterbarOptionItemBean? = null
    /**
     * Both may be null when the feed leaves them out.
     */
    @JsonProperty("highlight") var highlight: ChampionshipHighlightBean? = null
}
