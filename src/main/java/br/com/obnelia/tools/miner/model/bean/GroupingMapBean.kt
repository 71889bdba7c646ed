/*
 * Describes one tracked event's identity for JSON, with hyphenated keys, a default platform of
 * Android and the running device's SDK level.
 */
package br.com.obnelia.tools.miner.model.bean

import android.os.Build
import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * JsonAnyGetter writes each params entry as its own top-level key beside the fixed fields, not
 * nested under a params key; platformVersion is read when the bean is built.
 */
data class GroupingMapBean(
    @get:JsonGetter("event-name")
    @JsonProperty("event-name")
    val eventName: String,
    @JsonProperty("platform")
    val platform: String = "Android",
    @JsonProperty("app")
    val app: String,
    @get:JsonGetter("adv-id")
    @JsonProperty("adv-id")
    val advId: String?,
    @get:JsonGetter("platform-version")
    @JsonProperty("platform-version")
    val platformVersion: Int = Build.VERSION.SDK_INT,
    @get:JsonAnyGetter
    val params: Map<String, String>?
) : Serializable
