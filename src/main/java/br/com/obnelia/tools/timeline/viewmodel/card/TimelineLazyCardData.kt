/*
 * TimelineBO starts load after the result is delivered; timelineCard is set when a TimelineCard
 * wraps this data.
 */
package br.com.obnelia.tools.timeline.viewmodel.card

import br.com.obnelia.tools.timeline.model.LazyLoaderCallback

/**
 * Data of a card whose content loads apart from the timeline: load tells the callback when done,
 * dataLoaded saying whether there is content.
 */
abstract class TimelineLazyCardData {
    var dataLoaded = false
    lateinit var timelineCard: TimelineCard

    abstract fun load(callback: LazyLoaderCallback)
}
