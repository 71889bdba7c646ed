/*
 * Holds the collapsed block ids in memory, for this instance only.
 */
package br.com.obnelia.tools.timeline.model.business.collapse

/**
 * Which timeline blocks are collapsed, by block id; a block starts expanded.
 */
class CollapseBlockBO {

    private val collapsedBlocks = HashSet<String>()

    fun isBlockCollapsed(blockId: String) = blockId in collapsedBlocks

    /**
     * Collapses the block when expanded, expands it when collapsed.
     */
    fun toggleBlock(blockId: String) {
        // remove returns false when the id was absent, that is, expanded, so the id is added;
        // otherwise removing it expands the block.
        if (!collapsedBlocks.remove(blockId)) {
            collapsedBlocks.add(blockId)
        }
    }
}
