/*
 * Models a filter option with its stage sections. It is generic in the section type so that the
 * toolbar and the filter bar reuse one shape.
 */
package br.com.obnelia.placaruol.model.bean.toolbar.filter

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A filter option: its name, its feed and the stage sections of that feed; S is the section bean
 * of the view that shows it.
 */
open class FilterOptionBean<S : ToolbarFilterStageSectionBean> : Serializable {
    /**
     * Null when the feed gives no name.
     */
    @JsonProperty("name") var name: String? = null
    @JsonProperty("feed-url") var feedUrl: String? = null
    /**
     * False unless the feed marks it current.
     */
    @JsonProperty("current") var isCurrent = false
    /**
     * Null when the feed gives no sections.
     */
    @JsonProperty("sections") var sections: List<S>? = null
}

/** A filter option of the toolbar filter and of the championship filter bar. */
class ToolbarFilterOptionItemBean : FilterOptionBean<ToolbarFilterStageSectionBean>()

/** One stage chip: its name (none: an icon) and its feed. */
open class ToolbarFilterStageSectionBean() : Serializable {
    @JsonProperty("name") var name: String? = null
    @JsonProperty("feed-url") var feedUrl: String? = null
    @JsonProperty("current") var isCurrent = false

    /**
     * Sets only the feed; JSON reading goes through the no-argument primary constructor.
     */
    constructor(feedUrl: String?) : this() {
        this.feedUrl = feedUrl
    }
}

/** The filter options a loaded feed has. */
class ToolbarFilterBean(val filters: List<ToolbarFilterOptionItemBean>)
