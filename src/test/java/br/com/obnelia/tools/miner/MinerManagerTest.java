/*
 * Sends a track through MinerManager and reads the JSON that the test server received at /miner.
 * It checks the event name, app, platform version, custom parameter and count. It then turns the
 * miner off through the config manager and checks that another send adds no request. Counts are
 * taken relative to the number received before the test, so requests from app start or earlier
 * tests don't matter.
 */
package br.com.obnelia.tools.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.UOLConfigManager;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MinerManagerTest {

    @Test
    public void sendsTheTrackToTheMinerServerOnlyWhenEnabled() throws Exception {
        final StandInServer server = TestServer.start();
        final int before = server.getReceived("/miner").size();

        // The "tela" entry must land at the top level of groupingMap, beside the fixed fields, and
        // 2 becomes measureMap.count.
        MinerManager.send("Abertura", Collections.singletonMap("tela", "home"), 2);
        TestServer.waitFor(() -> server.getReceived("/miner").size() == before + 1);

        final JsonNode track = new ObjectMapper().readTree(server.getReceived("/miner").get(before).body);
        assertEquals("Abertura", track.at("/groupingMap/event-name").asText());
        assertEquals("br.com.golmobile.placaruol", track.at("/groupingMap/app").asText());
        assertEquals(Build.VERSION.SDK_INT, track.at("/groupingMap/platform-version").asInt());
        assertEquals("home", track.at("/groupingMap/tela").asText());
        assertEquals(2, track.at("/measureMap/count").asInt());

        // The new config keeps the server URL and only sets enabled to false. So a missing request
        // can come only from the switch. ${base-url} is filled in by the config manager.
        UOLConfigManager.getInstance().updateConfig("{\"miner\":{\"enabled\":false,\"server-url\":\"${base-url}/miner\"}}");
        MinerManager.send("Abertura", null);
        // A request that never comes can't be waited for. So the test pauses half a second to give
        // one time to arrive before checking that the count is unchanged.
        Thread.sleep(500);
        TestServer.waitFor(() -> true);
        assertTrue(server.getReceived("/miner").size() == before + 1);
    }
}
