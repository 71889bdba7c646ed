/*
 * Maps one extra menu entry from JSON; each field is nullable and defaults to null, so a key can
 * be left out.
 */
package br.com.obnelia.placaruol.model.bean.menu

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class ExtraMenuItemBean(
        @JsonProperty("name") val name: String? = null,
        @JsonProperty("icon") val icon: String? = null,
        @JsonProperty("url") val url: String? = null,
        @JsonProperty("section") val section: String? = null
) : Serializable
