/*
 * Constructing it fills the lazy card data's lateinit timelineCard with this card.
 */
package br.com.obnelia.tools.timeline.viewmodel.card

/**
 * One row of the timeline; lazy card data is told its row.
 */
class TimelineCard(val cardData: Any) {
    init {
        (cardData as? TimelineLazyCardData)?.timelineCard = this
    }
}
