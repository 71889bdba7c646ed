/*
 * Holds the JSON-bound extra menu settings: an on/off flag and the list of extra menu items.
 */
package br.com.obnelia.placaruol.model.bean.config

import br.com.obnelia.placaruol.model.bean.menu.ExtraMenuItemBean
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class MenuExtraItemsBean(
        @JsonProperty("enabled") val enabled: Boolean,
        @JsonProperty("items") val items: List<ExtraMenuItemBean>
) : Serializable
