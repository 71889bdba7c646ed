/*
 * Holds an event's occurrence count, serialized under the JSON key count.
 */
package br.com.obnelia.tools.miner.model.bean

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class MeasureMapBean(
    @JsonProperty("count")
    val count: Int
) : Serializable
