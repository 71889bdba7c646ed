package br.com.obnelia.placaruol.model.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.live.LiveManagerMessage;
import br.com.obnelia.placaruol.model.bean.match.MatchMapper;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.websocket.model.business.WebSocketManager;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {

    /**
     * Filled on the bus's delivery thread and polled by waitFor, so the test only reads it after
     * the wait succeeds.
     */
    private final List<LiveManagerMessage> mMessages = new ArrayList<>();

    @Subscribe
    public void onLive(final LiveManagerMessage message) {
        mMessages.add(message);
    }

    @After
    public void tearDown() {
        LiveManager.getInstance().unregister(this);
        WebSocketManager.getInstance().finish();
    }

    @Test
    public void keepsTheLiveMatchesAndMergesThemIntoTheRows() throws Exception {
        final StandInServer server = TestServer.start();
        // Finishes any web socket left by an earlier test, so initialize starts from no
        // connection.
        WebSocketManager.getInstance().finish();
        LiveManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        LiveManager.getInstance().register(this);
        TestServer.waitFor(() -> !mMessages.isEmpty());

        server.getChannels().publish("{\"channel\":\"ao-vivo\",\"data\":[{\"match-id\":101,\"status\":4,\"left-score\":3,\"right-score\":1}]}");
        // The publish is asynchronous, so the test polls until the manager's copy of match 101
        // shows status 4.
        TestServer.waitFor(() -> LiveManager.getInstance().getMatch(101).getStatus() == 4);

        final MatchViewBean row = new MatchViewBean();
        row.setMatchId(101);
        // The row carries only match id 101; updateWithLiveMatch fills status 4 and scores 3 and 1
        // from the manager's match.
        MatchMapper.updateWithLiveMatch(row);
        assertEquals(4, row.getStatus());
        assertEquals(Integer.valueOf(3), row.getLeftScore());
        assertEquals(Integer.valueOf(1), row.getRightScore());
        // Match 102 was never published, so the manager has nothing for it.
        assertNull(LiveManager.getInstance().getMatch(102));
    }
}
