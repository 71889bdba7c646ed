/*
 * Bundles a list of adapter feed items with a list of toolbar filter options in one serializable
 * object.
 */
package br.com.obnelia.placaruol.model.bean.modules

import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean
import java.io.Serializable

data class ModuleBORequestBean(
        val feed: List<AdapterItemBaseBean>,
        val filters: List<ToolbarFilterOptionItemBean>
) : Serializable
