/*
 * Pairs an event's identifying fields with its count, serialized as nested groupingMap and
 * measureMap JSON objects.
 */
package br.com.obnelia.tools.miner.model.bean

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TrackBean(
    @JsonProperty("groupingMap")
    val groupingMap: GroupingMapBean,
    @JsonProperty("measureMap")
    val measureMap: MeasureMapBean) : Serializable
