package br.com.obnelia.tools.timeline.viewmodel.card

/**
 * A lazy card that depends on the device's location, loaded again when it changes.
 */
abstract class TimelineLocationCardData : TimelineLazyCardData()
