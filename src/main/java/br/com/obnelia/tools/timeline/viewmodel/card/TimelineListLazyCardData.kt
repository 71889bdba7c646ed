/*
 * timeline stays empty until a subclass assigns the loaded cards.
 */
package br.com.obnelia.tools.timeline.viewmodel.card

/**
 * A lazy card whose content is cards, shown after it.
 */
abstract class TimelineListLazyCardData : TimelineLazyCardData() {
    var timeline: List<TimelineCard> = emptyList()
}
