package br.com.obnelia.tools.timeline.model

/**
 * Base of the data of a timeline item; an item of a type its module does not know is read as this.
 */
open class TimelineDataBean
