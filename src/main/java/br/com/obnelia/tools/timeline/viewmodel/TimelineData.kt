/*
 * Carries the card list posted to the UI, tagged with which position applies: an anchor after a
 * load, a range start after a block toggle, a changed card's position, or none.
 */
package br.com.obnelia.tools.timeline.viewmodel

import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCard

sealed class TimelineData(open val timeline: List<TimelineCard>) {
    class DataEmpty : TimelineData(emptyList())
    data class DataWithAnchor(override val timeline: List<TimelineCard>, val anchorPosition: Int) : TimelineData(timeline)
    data class DataWithRange(override val timeline: List<TimelineCard>, val initialPosition: Int) : TimelineData(timeline)
    data class DataWithPosition(override val timeline: List<TimelineCard>, val position: Int) : TimelineData(timeline)
}
