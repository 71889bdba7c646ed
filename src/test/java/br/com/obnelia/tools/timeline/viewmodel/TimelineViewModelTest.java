package br.com.obnelia.tools.timeline.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.request.UOLRequestSingleton;
import br.com.obnelia.tools.timeline.model.Converter;
import br.com.obnelia.tools.timeline.model.LazyLoaderCallback;
import br.com.obnelia.tools.timeline.model.TimelineDataBean;
import br.com.obnelia.tools.timeline.model.TimelineItemBean;
import br.com.obnelia.tools.timeline.model.business.collapse.CollapseBlockBO;
import br.com.obnelia.tools.timeline.model.module.TimelineModule;
import br.com.obnelia.tools.timeline.viewmodel.card.BlockFinalCard;
import br.com.obnelia.tools.timeline.viewmodel.card.BlockInitialCard;
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCard;
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineListLazyCardData;
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineLocationCardData;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimelineViewModelTest {

    public static class Title extends TimelineDataBean {
        public String title;
    }

    /**
     * A lazy card that keeps its callback, to be answered by the test, and counts its loads.
     */
    static class ListCard extends TimelineListLazyCardData {
        /**
         * Kept so the test can answer the load later. Until then the card stays unloaded, because
         * load does nothing else.
         */
        LazyLoaderCallback callback;

        @Override
        public void load(final LazyLoaderCallback callback) {
            this.callback = callback;
        }
    }

    static class LocationCard extends TimelineLocationCardData {
        /**
         * Counts load calls. The callback is never answered.
         */
        int loads;

        @Override
        public void load(final LazyLoaderCallback callback) {
            loads++;
        }
    }

    private final List<TimelineData> mValues = new ArrayList<>();
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
    }

    private TimelineViewModel load(final String path, final CollapseBlockBO collapse,
                                   final Converter<TimelineItemBean<TimelineDataBean>, List<TimelineCard>> converter) throws Exception {
        final TimelineViewModel model = new TimelineViewModel("dia", collapse, new TimelineModule(Map.of("text", Title.class, "block", Title.class)),
                mServer.getBaseUrl() + path, Collections.singletonList(new KeyValuePair("time", "1")), converter,
                "text", Collections.singletonMap("texto", "title"), null);
        // observeForever needs no lifecycle owner, so every posted value lands in mValues.
        model.getTimelineData().observeForever(mValues::add);
        model.loadTimelineData();
        next();
        return model;
    }

    /**
     * Records the size before waiting and returns the value at that index. For example, with one
     * value seen it waits for a second one and returns mValues.get(1).
     */
    private TimelineData next() throws Exception {
        final int size = mValues.size();
        TestServer.waitFor(() -> mValues.size() > size);
        return mValues.get(size);
    }

    /**
     * Wraps the cards between a BlockInitialCard for block "b" and a BlockFinalCard, so one item
     * becomes three cards: start, item, end.
     */
    private static List<TimelineCard> block(final TimelineCard... cards) {
        final List<TimelineCard> block = new ArrayList<>();
        block.add(new TimelineCard(new BlockInitialCard("b")));
        block.addAll(Arrays.asList(cards));
        block.add(new TimelineCard(new BlockFinalCard()));
        return block;
    }

    @Test
    public void loadsTheItemsWithTheirParamsAsCardsWithTheAnchor() throws Exception {
        // day.json gives three items, the second of type "block", and the anchor points at that
        // item's row 1.
        load("/timeline/day.json", null, item -> Collections.singletonList(new TimelineCard(item)));

        final TimelineData.DataWithAnchor data = (TimelineData.DataWithAnchor) mValues.get(0);
        assertEquals(1, data.getAnchorPosition());
        assertEquals(3, data.getTimeline().size());
        final TimelineItemBean<?> first = (TimelineItemBean<?>) data.getTimeline().get(0).getCardData();
        assertEquals("a", ((Title) first.getData()).title);
        final TimelineItemBean<?> block = (TimelineItemBean<?>) data.getTimeline().get(1).getCardData();
        assertEquals("block", block.getType());
        // The block item is still parsed as a Title, but its title stays null.
        assertNull(((Title) block.getData()).title);
        assertEquals("1", mServer.getReceived("/timeline/day.json").get(0).query.get("time"));

        // An empty timeline posts DataEmpty, while a missing path and a timeout each post null.
        // The indexes 1, 2 and 3 count on from the first load's value.
        load("/timeline/empty.json", null, item -> Collections.singletonList(new TimelineCard(item)));
        assertTrue(mValues.get(1) instanceof TimelineData.DataEmpty);
        load("/timeline/missing.json", null, item -> Collections.singletonList(new TimelineCard(item)));
        assertNull(mValues.get(2));
        // Lowers the default timeout on the shared singleton, so the delayed load below times out.
        UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getTimeoutsConfigBean().setDefault(1);
        load("/timeline/day.json?delay=2500", null, item -> Collections.singletonList(new TimelineCard(item)));
        assertNull(mValues.get(3));
    }

    @Test
    public void hidesTheCardsOfCollapsedBlocksAndShowsABlockOpenedAgain() throws Exception {
        final CollapseBlockBO collapse = new CollapseBlockBO();
        collapse.toggleBlock("b");
        // With "b" collapsed before loading, the block item's three cards collapse to its start
        // card. The five cards therefore show as three rows: first item, collapsed start, third
        // item.
        final TimelineViewModel model = load("/timeline/day.json", collapse,
                item -> "block".equals(item.getType()) ? block(new TimelineCard(item)) : Collections.singletonList(new TimelineCard(item)));

        final List<TimelineCard> shown = mValues.get(0).getTimeline();
        assertEquals(3, shown.size());
        assertTrue(((BlockInitialCard) shown.get(1).getCardData()).getCollapsed());

        // Opening "b" again and asking for its list posts a DataWithRange with all five cards,
        // starting at row 1, the block's start card.
        collapse.toggleBlock("b");
        model.getCollapsedList("b");
        final TimelineData.DataWithRange opened = (TimelineData.DataWithRange) next();
        assertEquals(5, opened.getTimeline().size());
        assertEquals(1, opened.getInitialPosition());

        // The anchor after a collapsed block is its row in the list shown.
        collapse.toggleBlock("b");
        // Here the first item "a" is the one wrapped in block "b". Collapsed, it shows as a single
        // row, so the anchor must still land on the "block"-type item.
        load("/timeline/day.json", collapse, item -> "a".equals(((Title) item.getData()).title)
                ? block(new TimelineCard(item)) : Collections.singletonList(new TimelineCard(item)));
        final TimelineData.DataWithAnchor anchored = (TimelineData.DataWithAnchor) mValues.get(mValues.size() - 1);
        assertEquals("block", ((TimelineItemBean<?>) anchored.getTimeline().get(anchored.getAnchorPosition()).getCardData()).getType());
    }

    @Test
    public void insertsLoadedLazyCardsDropsEmptyOnesAndActsOnTheFullTimeline() throws Exception {
        final CollapseBlockBO collapse = new CollapseBlockBO();
        collapse.toggleBlock("b");
        final ListCard empty = new ListCard();
        final ListCard full = new ListCard();
        final LocationCard location = new LocationCard();
        // Item "a" becomes the ListCard that will load nothing, the third item becomes the
        // ListCard that will load data, and the block item wraps the location card. The location
        // card is loaded once even though its block starts collapsed.
        final TimelineViewModel model = load("/timeline/day.json", collapse, item -> "block".equals(item.getType())
                ? block(new TimelineCard(location)) : Collections.singletonList(new TimelineCard("a".equals(((Title) item.getData()).title) ? empty : full)));
        assertEquals(1, location.loads);

        // Answering without data posts a DataWithPosition of -1 and drops that card.
        empty.callback.loaded(empty);
        assertEquals(-1, ((TimelineData.DataWithPosition) next()).getPosition());

        final TimelineCard x = new TimelineCard("x");
        final TimelineCard y = new TimelineCard("y");
        full.setTimeline(Arrays.asList(x, y));
        full.setDataLoaded(true);
        full.callback.loaded(full);
        // Position 1 is the full card's row now that the empty card is gone. x and y are inserted
        // right after it, at rows 2 and 3.
        final TimelineData.DataWithPosition inserted = (TimelineData.DataWithPosition) next();
        assertEquals(1, inserted.getPosition());
        assertEquals(Arrays.asList(x, y), inserted.getTimeline().subList(2, 4));

        // Removing x posts a DataWithAnchor in which y moves up right after the full card's own
        // card.
        model.removeItem(x);
        final TimelineData.DataWithAnchor removed = (TimelineData.DataWithAnchor) next();
        assertEquals(Arrays.asList(full.getTimelineCard(), y), removed.getTimeline().subList(1, 3));

        // The reload reaches the location card inside the collapsed block, so its load count goes
        // from 1 to 2.
        model.reloadLocationCard();
        assertEquals(2, location.loads);
    }
}
