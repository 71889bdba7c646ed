/*
 * Specializes the generic filter option to stage sections of the filter bar's own section type.
 */
package br.com.obnelia.placaruol.model.bean.filterbar

import br.com.obnelia.placaruol.model.bean.toolbar.filter.FilterOptionBean
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterStageSectionBean

/**
 * A filter option of the my-team filter bar: a toolbar filter option under this name.
 */
class FilterbarOptionItemBean : FilterOptionBean<FilterbarStageSectionBean>()

class FilterbarStageSectionBean() : ToolbarFilterStageSectionBean() {
    /**
     * Sets only the feed, leaving the no-argument primary constructor for JSON reading.
     */
    constructor(feedUrl: String?) : this() {
        this.feedUrl = feedUrl
    }
}
