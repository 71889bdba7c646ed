/*
 * Wraps the miner configuration under the JSON key miner, one level above MinerBean's fields.
 */
package br.com.obnelia.tools.miner.model.bean.config

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TrackingMinerBean(
    @JsonProperty("miner")
    val minerBean: MinerBean
): Serializable
