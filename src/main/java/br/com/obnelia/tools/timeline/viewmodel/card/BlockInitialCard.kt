/*
 * Keeps the block id together with its collapsed flag, which is false until set.
 */
package br.com.obnelia.tools.timeline.viewmodel.card

/**
 * Header of a block of cards, which may be collapsed.
 */
class BlockInitialCard(val blockId: String) {
    var collapsed = false
}
