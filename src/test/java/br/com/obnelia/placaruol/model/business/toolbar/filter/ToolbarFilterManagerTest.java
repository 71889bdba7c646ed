/*
 * Checks that ToolbarFilterManager posts the filter options of each feed ModuleManager loads and
 * keeps the latest ones. The Receiver, registered on the toolbar manager's bus around two loads,
 * copies the manager's current filter list on every message, so each entry shows the options as
 * they stood right after that load. The first load is the my-teams feed and the second a
 * championship feed, and the current flag must move between the two.
 */
package br.com.obnelia.placaruol.model.business.toolbar.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;
import br.com.obnelia.placaruol.model.business.modules.ModuleManagerTest;
import br.com.obnelia.tools.TestServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ToolbarFilterManagerTest {

    /**
     * Keeps the filter options each message tells of.
     */
    public static class Receiver {
        final List<List<ToolbarFilterOptionItemBean>> mFilters = new ArrayList<>();

        @Subscribe
        public void onMessage(final ToolbarFilterManagerMessage message) {
            // Every message the toolbar manager posts during these loads must be a finished load.
            assertEquals(MessageType.LOADING_FINISHED, message.getMessageType());
            // Reads the manager's filters at the time of the message, so later loads cannot change
            // an earlier entry.
            mFilters.add(ToolbarFilterManager.getInstance().getToolbarFilter().getFilters());
        }
    }

    @Test
    public void handsOnTheFilterOptionsOfEachLoadedFeed() throws Exception {
        final StandInServer server = TestServer.start();
        final Receiver receiver = new Receiver();
        ToolbarFilterManager.getInstance().register(receiver);
        try {
            ModuleManagerTest.load(AppServicesConfigBean.getMatchesUrl(), null);
            // A second feed sends a second message, giving one filter list per load.
            ModuleManagerTest.load(server.getBaseUrl() + "/modules/brasileirao.json", null);
        } finally {
            ToolbarFilterManager.getInstance().unregister(receiver);
        }

        assertEquals(2, receiver.mFilters.size());
        final List<ToolbarFilterOptionItemBean> filters = receiver.mFilters.get(0);
        // On the my-teams feed the first option is "Meus times", current, and points back to the
        // matches url.
        assertEquals("Meus times", filters.get(0).getName());
        assertTrue(filters.get(0).isCurrent());
        assertEquals(AppServicesConfigBean.getMatchesUrl(), filters.get(0).getFeedUrl());
        // The second option lists the feed's stages, and "Rodada 10" is marked current.
        assertEquals("Rodada 10", filters.get(1).getSections().get(0).getName());
        assertTrue(filters.get(1).getSections().get(0).isCurrent());
        final List<ToolbarFilterOptionItemBean> next = receiver.mFilters.get(1);
        // After the championship feed loads, the current flag moves from the first option to the
        // second.
        assertFalse(next.get(0).isCurrent());
        assertTrue(next.get(1).isCurrent());
        // The manager keeps the list of the last message as its current filters.
        assertEquals(next, ToolbarFilterManager.getInstance().getToolbarFilter().getFilters());
    }
}
