/*
 * TimelineBO gives each lazy card one of these, which forwards the card to onUpdate.
 */
package br.com.obnelia.tools.timeline.model

import br.com.obnelia.tools.timeline.viewmodel.card.TimelineLazyCardData

/**
 * Told when a lazy card has loaded, with or without content.
 */
interface LazyLoaderCallback {
    fun loaded(card: TimelineLazyCardData)
}
