/*
 * Plain record of event name, optional parameters and count, without JSON annotations.
 */
package br.com.obnelia.tools.miner.model.bean

data class MinerTrackBean(
    val eventName: String,
    val params: Map<String, String>?,
    val count: Int
)
