/*
 * TimelineBO.process fills timeline and anchorPosition and leaves the rest as created; a position
 * of -1 means none.
 */
package br.com.obnelia.tools.timeline.model

import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCard

/**
 * The cards of a timeline, those shown with the collapsed blocks left out, and the positions to
 * show.
 */
class TimelineProcessedData {
    var timeline: MutableList<TimelineCard> = ArrayList()
    var collapsedTimeline: MutableList<TimelineCard> = ArrayList()
    var anchorPosition = -1
    var initialPosition = -1
}
