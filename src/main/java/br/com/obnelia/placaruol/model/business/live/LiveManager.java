/*
 * Keeps the latest state of the matches pushed over the live websocket channel. initialize sets up
 * the shared WebSocketManager, registers this object for its events, connects, and subscribes to
 * the channel, in that order. onWebSocketEvent then parses each data frame on that channel, stores
 * its matches by id in a concurrent map and sends one update message to the manager's receivers.
 * getMatch reads that map from any thread.
 */
package br.com.obnelia.placaruol.model.business.live;

import android.app.Application;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import br.com.obnelia.placaruol.model.bean.live.LiveManagerMessage;
import br.com.obnelia.placaruol.model.bean.live.LiveManagerMessageType;
import br.com.obnelia.placaruol.model.bean.match.MatchBean;
import br.com.obnelia.tools.base.business.manager.AbstractManager;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClientType;
import br.com.obnelia.tools.websocket.model.bean.WebSocketEvent;
import br.com.obnelia.tools.websocket.model.business.WebSocketManager;

/**
 * The live matches: it listens to the live channel of the websocket, whose frames carry the
 * matches that changed ({"channel": ..., "data": [match, ...]}), keeps them by id and tells its
 * receivers. The app initializes it at start.
 */
public class LiveManager extends AbstractManager {

    public static final String LIVE_CHANNEL = "ao-vivo";

    private static final String LOG_TAG = "LiveManager";
    private static final String SUBSCRIPTION_PATH = "ws";
    private static final String CHANNEL_PARAM = "canal";
    /**
     * Handed to WebSocketManager.initialize as the client's connection timeout.
     */
    private static final long CONNECTION_TIMEOUT = 10000;

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final LiveManager sInstance = new LiveManager();

    /**
     * Match fields the bean does not declare are ignored, so they do not make the whole frame
     * fail.
     */
    private final ObjectMapper mMapper = new ObjectMapper().findAndRegisterModules()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * Concurrent because the event callback writes while screens read through getMatch. Entries
     * are only added or replaced, never removed, so a match stays once it has been received.
     */
    private final Map<Integer, MatchBean> mMatches = new ConcurrentHashMap<>();

    public static LiveManager getInstance() {
        return sInstance;
    }

    /**
     * Connects the live channel of the websocket, so that the live matches are known before any
     * screen asks; must run on the main thread.
     */
    public void initialize(final Application application) {
        final WebSocketManager webSocket = WebSocketManager.getInstance();
        webSocket.initialize(WebSocketClientType.AUTOBAHN, CONNECTION_TIMEOUT, application);
        // Registered before connecting, so that events from the connection reach onWebSocketEvent.
        webSocket.register(this);
        webSocket.connect(SUBSCRIPTION_PATH, CHANNEL_PARAM);
        webSocket.subscribe(LIVE_CHANNEL);
    }

    /**
     * @return the live data of that match, or null when it is not live
     */
    public MatchBean getMatch(final int matchId) {
        return mMatches.get(matchId);
    }

    @Subscribe
    public void onWebSocketEvent(final WebSocketEvent event) {
        // Connection events, and frames from any other channel, are ignored.
        if (event.getType() != WebSocketEvent.Type.DATA_RECEIVED || !LIVE_CHANNEL.equals(event.getChannelName())) {
            return;
        }
        try {
            // Only the frame's data array is bound to matches, and it is parsed fully before the
            // loop; a later frame for the same match id replaces the earlier entry.
            for (final MatchBean match : mMapper.readValue(mMapper.readTree(event.getData()).path("data").traverse(mMapper), MatchBean[].class)) {
                mMatches.put(match.getMatchId(), match);
            }
            // Sent once per frame, after all its matches are stored, so receivers can re-read the
            // map a single time.
            sendMessage(new LiveManagerMessage(LiveManagerMessageType.LIVE_MATCHES_UPDATED));
        } catch (IOException e) {
            // A malformed frame is logged and dropped; matches already stored stay as they were,
            // and no message is sent.
            Log.e(LOG_TAG, "Erro ao ler os jogos ao vivo.", e);
        }
    }
}
