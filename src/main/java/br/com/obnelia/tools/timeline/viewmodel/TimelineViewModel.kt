/*
 * Holds a timeline of cards and publishes, through timelineData, the version with collapsed blocks
 * hidden. loadTimelineData hands callback to TimelineBO, whose onSuccess stores the result in
 * data, builds the collapsed list and posts it. onUpdate, removeItem and getCollapsedList later
 * edit or rebuild that list and post again. Every rebuild goes through processCollapsedTimeline,
 * which walks the full timeline, asks processCollapsedItems whether each card is visible, and
 * shifts positions by the hidden cards.
 */
package br.com.obnelia.tools.timeline.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.obnelia.tools.communication.request.KeyValuePair
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException
import br.com.obnelia.tools.timeline.model.Converter
import br.com.obnelia.tools.timeline.model.LazyLoaderCallback
import br.com.obnelia.tools.timeline.model.LazyUIRequestListener
import br.com.obnelia.tools.timeline.model.TimelineBO
import br.com.obnelia.tools.timeline.model.TimelineDataBean
import br.com.obnelia.tools.timeline.model.TimelineItemBean
import br.com.obnelia.tools.timeline.model.TimelineProcessedData
import br.com.obnelia.tools.timeline.model.business.collapse.CollapseBlockBO
import br.com.obnelia.tools.timeline.model.module.TimelineModule
import br.com.obnelia.tools.timeline.viewmodel.card.BlockFinalCard
import br.com.obnelia.tools.timeline.viewmodel.card.BlockInitialCard
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCard
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineLazyCardData
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineListLazyCardData
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineLocationCardData

import org.apache.http.cookie.Cookie

open class TimelineViewModel(private val id: String,
                             private val collapseBlockBO: CollapseBlockBO?,
                             private val module: TimelineModule,
                             private val url: String,
                             private var params: List<KeyValuePair> = emptyList(),
                             private val converter: Converter<TimelineItemBean<TimelineDataBean>, List<TimelineCard>>,
                             private val applier: String? = null,
                             private val jsonSchemaSubstitutionMap: Map<String, String> = emptyMap(),
                             private val creators: Map<String, ((TimelineItemBean<TimelineDataBean>?) -> (TimelineItemBean<out TimelineDataBean>))>? = null) : ViewModel() {

    /**
     * Receives DataWithAnchor after a load or removal, DataWithPosition after a lazy card update,
     * DataWithRange after a block toggle, DataEmpty for a null result, and null on error or
     * timeout.
     */
    val timelineData: MutableLiveData<TimelineData> = MutableLiveData()

    private val dataLock = Any()

    /**
     * Only the reference is read and written under dataLock; the timeline and collapsedTimeline
     * lists inside are changed by callers without it.
     */
    private var data: TimelineProcessedData? = null
        get() =
            synchronized(dataLock) {
                field
            }
        set(value) {
            synchronized(dataLock) {
                field = value
            }
        }

    /**
     * Rebuilds the visible list from the full timeline after a block is toggled; initialPosition
     * is where that block's initial card now sits, or -1 if no initial card has changedBlockId.
     */
    fun getCollapsedList(changedBlockId: String){
        val collapsedTimelineProcessedData = processCollapsedTimeline(data?.timeline, changedBlockId = changedBlockId)
        timelineData.postValue(TimelineData.DataWithRange(collapsedTimelineProcessedData.collapsedTimeline, collapsedTimelineProcessedData.initialPosition))
    }

    open fun loadTimelineData() {
        val timelineBO = TimelineBO(id, applier, jsonSchemaSubstitutionMap)
        timelineBO.getTimelineData(url, callback, converter, module.data, params, creators)
    }

    val callback = object : LazyUIRequestListener {
        // The anchor in the result indexes the full timeline, so processCollapsedTimeline shifts
        // it to index the collapsed list before posting.
        override fun onSuccess(result: TimelineProcessedData?, responseCookies: MutableList<Cookie>?, responseHeaders: MutableMap<String, String>?) {
            data = result
            data?.let {
                it.collapsedTimeline.clear()
                val collapsedTimelineProcessedData = processCollapsedTimeline(it.timeline, it.anchorPosition)
                it.collapsedTimeline.addAll(collapsedTimelineProcessedData.collapsedTimeline)
                timelineData.postValue(TimelineData.DataWithAnchor(it.collapsedTimeline, collapsedTimelineProcessedData.anchorPosition))
            } ?: timelineData.postValue(TimelineData.DataEmpty())
        }

        override fun onError(responseCode: Int, exception: UOLCommRequestException?) {
            // Null tells observers the request failed, as opposed to DataEmpty for a successful
            // but null result.
            timelineData.value = null
        }

        override fun onTimeout() {
            timelineData.value = null
        }


        // A card that did not load is dropped from both lists; a loaded list card has its child
        // cards spliced into the full timeline right after it and the collapsed list is rebuilt.
        // The posted position is the card's collapsed-list index, -1 when it was removed or is
        // hidden.
        override fun onUpdate(lazyCard: TimelineLazyCardData) {
            if (!lazyCard.dataLoaded) {
                data?.timeline?.remove(lazyCard.timelineCard)
                data?.collapsedTimeline?.remove(lazyCard.timelineCard)
            }

            if (lazyCard.dataLoaded && lazyCard is TimelineListLazyCardData) {
                data?.let {
                    // If the card is not in the timeline, indexOfFirst gives -1 and the children
                    // are inserted at the front.
                    val index = data?.timeline?.indexOfFirst { it == lazyCard.timelineCard } ?: -1
                    it.timeline.addAll(index + 1, lazyCard.timeline)
                    it.collapsedTimeline.clear()
                    val collapsedTimelineProcessedData = processCollapsedTimeline(it.timeline)
                    it.collapsedTimeline.addAll(collapsedTimelineProcessedData.collapsedTimeline)
                }
            }

            data?.let {
                val index = data?.collapsedTimeline?.indexOfFirst { it == lazyCard.timelineCard } ?: -1
                timelineData.postValue(TimelineData.DataWithPosition(it.collapsedTimeline, index))
            }
        }
    }

    /**
     * Routing the loader's result into callback.onUpdate makes reloaded cards follow the same
     * removal and splicing rules.
     */
    fun reloadCard(card: TimelineLazyCardData) {
        card.load(object : LazyLoaderCallback {
            override fun loaded(card: TimelineLazyCardData) {
                callback.onUpdate(card)
            }
        })
    }

    fun removeItem(card: TimelineCard) {
        data?.timeline?.remove(card)
        data?.collapsedTimeline?.remove(card)
        data?.collapsedTimeline?.let { timelineData.postValue(TimelineData.DataWithAnchor(it, DEFAULT_ANCHOR_POSITION)) }
    }

    /**
     * The full timeline is scanned, so location cards inside collapsed blocks are reloaded too.
     */
    fun reloadLocationCard() {
        data?.timeline?.forEach { timelineCard ->
            if (timelineCard.cardData is TimelineLocationCardData) {
                reloadCard(timelineCard.cardData)
            }
        }
    }

    /**
     * Adds card unless it lies in a collapsed block; initial cards are always added, so a
     * collapsed block keeps its header. Returns whether the next card is inside a collapsed block:
     * cleared at a final card, set at an initial card from collapseSectionBO, whose answer is also
     * stored on the card.
     */
    private fun processCollapsedItems(collapseSectionBO: CollapseBlockBO, collapsedCurrentBlock: Boolean, card: TimelineCard, collapsedTimeline: MutableList<TimelineCard>): Boolean {
        var currentBlockCollapsed = collapsedCurrentBlock
        if (!currentBlockCollapsed || card.cardData is BlockInitialCard) {
            collapsedTimeline.add(card)
        }
        if (card.cardData is BlockFinalCard) {
            currentBlockCollapsed = false
        }
        if (card.cardData is BlockInitialCard) {
            currentBlockCollapsed = collapseSectionBO.isBlockCollapsed(card.cardData.blockId)
            card.cardData.collapsed = currentBlockCollapsed
        }
        return currentBlockCollapsed
    }

    /**
     * Without collapseBlockBO every card is kept. Example: cards [A, Init, x, y, Final, B] with
     * the block collapsed and anchor 5 give visible [A, Init, B]; x, y and Final are hidden at
     * indices 2 to 4, so the anchor becomes 5 - 3 = 2, which is B. A hidden anchor card yields -1.
     */
    private fun processCollapsedTimeline(timeline: List<TimelineCard>?, anchorPosition: Int = DEFAULT_ANCHOR_POSITION, changedBlockId: String? = null): TimelineProcessedData {
        var anchorInCollapsedBlock = false
        var itemsInCollapsedBlocksFromAnchor = 0
        var initialPosition = -1
        val collapsedTimeline = ArrayList<TimelineCard>()
        timeline?.let { cards ->
            var collapsedCurrentBlock = false
            cards.forEachIndexed { index, card ->
                collapseBlockBO?.let {
                    // A block's final card is hidden with it, though the flag is cleared on it.
                    val hidden = collapsedCurrentBlock
                    collapsedCurrentBlock = processCollapsedItems(it, collapsedCurrentBlock, card, collapsedTimeline)
                    if (card.cardData is BlockInitialCard) {
                        if (changedBlockId == card.cardData.blockId) {
                            // The initial card was just added, so it is the last entry of
                            // collapsedTimeline.
                            initialPosition = collapsedTimeline.size - 1
                        }
                    } else {
                        if (hidden) {
                            if (index < anchorPosition) {
                                itemsInCollapsedBlocksFromAnchor++
                            } else if (index == anchorPosition) {
                                // Se o anchor estiver num bloco colapsado, deve-se anular sua posição.
                                anchorInCollapsedBlock = true
                            }
                        }
                    }
                } ?: collapsedTimeline.add(card)
            }
        }

        return TimelineProcessedData().also {
            it.collapsedTimeline = collapsedTimeline
            it.anchorPosition = if (anchorInCollapsedBlock) DEFAULT_ANCHOR_POSITION else anchorPosition - itemsInCollapsedBlocksFromAnchor
            it.initialPosition = initialPosition
        }
    }

    /**
     * Exposes the collapse pass to tests without posting and without a changed block.
     */
    @VisibleForTesting
    fun getCollapsedList(timeline: List<TimelineCard>?, anchorPosition: Int = DEFAULT_ANCHOR_POSITION): TimelineProcessedData {
        return processCollapsedTimeline(timeline, anchorPosition)
    }

    companion object {
        /**
         * Means no anchor; the index comparisons in processCollapsedTimeline never match it, so it
         * passes through as -1.
         */
        private const val DEFAULT_ANCHOR_POSITION = -1
    }
}
