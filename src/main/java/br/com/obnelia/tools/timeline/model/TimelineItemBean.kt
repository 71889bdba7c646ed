package br.com.obnelia.tools.timeline.model

/**
 * An item of a timeline: its type and its data.
 */
class TimelineItemBean<T : TimelineDataBean>(val type: String, val data: T?)
