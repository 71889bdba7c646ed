/*
 * Carries one change type; LIVE_MATCHES_UPDATED is the only one.
 */
package br.com.obnelia.placaruol.model.bean.live

/**
 * What changed in the live matches.
 */
class LiveManagerMessage(val messageType: LiveManagerMessageType)

enum class LiveManagerMessageType { LIVE_MATCHES_UPDATED }
