/*
 * Miner configuration mapped to JSON: an enabled flag and the server address under the key
 * server-url.
 */
package br.com.obnelia.tools.miner.model.bean.config

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class MinerBean(
    @JsonProperty("enabled")
    val enabled: Boolean,
    @JsonProperty("server-url")
    val serverUrl: String
) : Serializable
