package br.com.obnelia.tools.timeline.viewmodel.card

/**
 * End of a block of cards.
 */
class BlockFinalCard
