/*
 * TimelineBO calls convert once per item and adds the returned cards in order.
 */
package br.com.obnelia.tools.timeline.model

/**
 * Turns one thing into another, e.g. a timeline item into its cards.
 */
interface Converter<I, O> {
    fun convert(input: I): O
}
