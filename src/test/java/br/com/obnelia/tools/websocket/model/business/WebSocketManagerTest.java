package br.com.obnelia.tools.websocket.model.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClientType;
import br.com.obnelia.tools.websocket.model.bean.WebSocketEvent;
import br.com.obnelia.tools.websocket.model.bean.WebSocketEvent.Type;
import br.com.obnelia.tools.websocket.model.bean.config.WebsocketConfigBean;
import stubs.server.ChannelServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    /**
     * Keeps each event with the time it came.
     */
    public static class Receiver {
        /**
         * Copy-on-write lists let waitFor conditions iterate while events are still being added.
         */
        final List<WebSocketEvent> events = new CopyOnWriteArrayList<>();
        final List<Long> times = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(final WebSocketEvent event) {
            events.add(event);
            // Stores the SystemClock time of each event so tests can measure the gap between two
            // of them.
            times.add(SystemClock.uptimeMillis());
        }

        /**
         * Searches from index from inclusive. A null channel matches any channel, and -1 means no
         * match.
         */
        int indexOf(final Type type, final String channel, final int from) {
            for (int i = from; i < events.size(); i++) {
                if (events.get(i).getType() == type && (channel == null || channel.equals(events.get(i).getChannelName()))) {
                    return i;
                }
            }
            return -1;
        }

        boolean has(final Type type, final String channel) {
            return indexOf(type, channel, 0) >= 0;
        }
    }

    private final WebSocketManager mManager = WebSocketManager.getInstance();
    private final Receiver mReceiver = new Receiver();
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
        // The app's start connected the live channel.
        mManager.finish();
    }

    @After
    public void tearDown() {
        mManager.finish();
    }

    private void publish(final String frame) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getBaseUrl() + ChannelServer.PUBLISH_PATH).openConnection();
        // Enabling output turns the HttpURLConnection request into a POST carrying the frame. Any
        // answer other than 200 fails the test.
        connection.setDoOutput(true);
        connection.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
        assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
        connection.disconnect();
    }

    private void connect(final String channel) throws Exception {
        // Publishing first makes the channel known to the server. A channel never published to,
        // like sem-jogo below, ends in INVALID_CHANNEL instead.
        publish("{\"channel\":\"" + channel + "\",\"data\":{\"placar\":\"0x0\"}}");
        mManager.initialize(WebSocketClientType.AUTOBAHN, 5000, RuntimeEnvironment.getApplication());
        mManager.register(mReceiver);
        mManager.connect("jogos", "canal");
        mManager.subscribe(channel);
        TestServer.waitFor(() -> mReceiver.has(Type.CHANNEL_SUBSCRIBED, channel));
        assertTrue(mReceiver.indexOf(Type.CONNECTED, channel, 0) < mReceiver.indexOf(Type.CHANNEL_SUBSCRIBED, channel, 0));
    }

    private long count(final String message) {
        return mServer.getChannels().getReceived().stream().filter(message::equals).count();
    }

    @Test
    public void subscribesReceivesDataUnsubscribesAndReportsUnknownChannels() throws Exception {
        connect("jogo-1");
        // The connection path is built from the arguments of connect plus the channel, for example
        // "/jogos?canal=jogo-1".
        assertTrue(mServer.getChannels().getReceived().contains("/jogos?canal=jogo-1"));

        final String frame = "{\"channel\":\"jogo-1\",\"data\":{\"placar\":\"1x0\"}}";
        publish(frame);
        TestServer.waitFor(() -> mReceiver.events.stream().anyMatch(e -> e.getType() == Type.DATA_RECEIVED && frame.equals(e.getData())));

        mManager.subscribe("sem-jogo");
        TestServer.waitFor(() -> mReceiver.has(Type.INVALID_CHANNEL, "sem-jogo"));

        mManager.unsubscribe("jogo-1");
        TestServer.waitFor(() -> mReceiver.has(Type.CHANNEL_UNSUBSCRIBED, "jogo-1"));
        // Exactly one unsubscribe frame is sent for the channel.
        assertEquals(1, count("{\"unsubscribe\":\"jogo-1\"}"));
    }

    @Test
    public void reconnectsAfterADelayOfTheRangeAndSubscribesAgainUntilFinished() throws Exception {
        connect("jogo-2");
        // The answer to the subscription that follows the connection comes first.
        TestServer.waitFor(() -> mReceiver.indexOf(Type.DATA_RECEIVED, "jogo-2", mReceiver.indexOf(Type.DATA_RECEIVED, "jogo-2", 0) + 1) > 0);
        // The message count before the drop, used later to show that reconnecting sent more
        // messages.
        final int opened = mServer.getChannels().getReceived().size();

        // Closing from the server side should post CONNECTION_SUSPENDED, then CONNECTED again at
        // least 1000 ms later, with the subscribe frame sent a second time.
        mServer.getChannels().closeConnections();
        TestServer.waitFor(() -> mReceiver.has(Type.CONNECTION_SUSPENDED, null));
        final int suspended = mReceiver.indexOf(Type.CONNECTION_SUSPENDED, null, 0);
        TestServer.waitFor(() -> mReceiver.indexOf(Type.CONNECTED, "jogo-2", suspended) > 0);
        final long waited = mReceiver.times.get(mReceiver.indexOf(Type.CONNECTED, "jogo-2", suspended)) - mReceiver.times.get(suspended);
        assertTrue("esperou " + waited, waited >= 1000);
        assertEquals(2, count("{\"subscribe\":\"jogo-2\"}"));

        mManager.finish();
        TestServer.waitFor(() -> mServer.getChannels().getConnections().isEmpty());
        final int received = mServer.getChannels().getReceived().size();
        // After finish, neither three seconds of main-looper time nor a real 300 ms pause may
        // bring new messages, so no reconnect is left scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        assertEquals(received, mServer.getChannels().getReceived().size());
        assertTrue(received > opened);

        // Finished while connecting, the socket that was opening is closed too.
        mManager.initialize(WebSocketClientType.AUTOBAHN, 5000, RuntimeEnvironment.getApplication());
        mManager.connect("jogos", "canal");
        mManager.subscribe("jogo-5");
        // Idling 600 ms starts the connection before finish runs. The server must then see the
        // connection path and end with no open connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        mManager.finish();
        TestServer.waitFor(() -> mServer.getChannels().getReceived().contains("/jogos?canal=jogo-5"));
        TestServer.waitFor(() -> mServer.getChannels().getConnections().isEmpty());
    }

    @Test
    public void subscribesThePingChannelEveryPeriodAndUnsubscribesItOnItsData() throws Exception {
        connect("jogo-3");
        final WebsocketConfigBean config = UOLConfigManager.getInstance().getBean(WebsocketConfigBean.class);
        final String ping = config.getPing().getChannelName();
        assertEquals(0, count("{\"subscribe\":\"" + ping + "\"}"));

        // Frequency is multiplied by 1000 to get milliseconds, so a frequency of 30 idles 30000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (config.getPing().getFrequency() * 1000)));
        // After one period the client subscribes the ping channel and unsubscribes it once its
        // data comes. The wait ends at the single unsubscribe frame.
        TestServer.waitFor(() -> count("{\"unsubscribe\":\"" + ping + "\"}") == 1);

        final List<String> received = mServer.getChannels().getReceived();
        assertTrue(received.indexOf("{\"subscribe\":\"" + ping + "\"}") < received.indexOf("{\"unsubscribe\":\"" + ping + "\"}"));
        // Ping data is not passed on to receivers as DATA_RECEIVED.
        assertFalse(mReceiver.has(Type.DATA_RECEIVED, ping));
    }
}
