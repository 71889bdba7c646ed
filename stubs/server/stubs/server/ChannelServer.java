package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the live-match websocket server, which can't be had here; StandInServer starts it on
 * its own port plus one. It carries a channel whose frame ({"channel": name, "data": ...}) sits in
 * websocket/&lt;name&gt;.json of the content or was published (POST {@link #PUBLISH_PATH} with the
 * frame), and sends its last frame. A connection subscribes to the channels of its address's
 * query, and by {"subscribe": name}, answered by the frame; {"unsubscribe": name} is answered by
 * {"unsubscribed": name}; a channel not carried by {"invalid-channel": name}. Openings (their
 * address) and messages are kept.
 */
public class ChannelServer extends WebSocketServer {

    public static final String PUBLISH_PATH = "/websocket/publish";

    private final StandInServer mContent;
    private final Map<String, String> mFrames = new ConcurrentHashMap<>();
    private final List<String> mReceived = new CopyOnWriteArrayList<>();

    public ChannelServer(final StandInServer content, final int port) {
        super(new InetSocketAddress("localhost", port));
        mContent = content;
        setReuseAddr(true);
    }

    /**
     * Keeps the frame as its channel's last and sends it to the channel's subscribers still open.
     */
    public String publish(final String frame) {
        final String channel = JsonParser.parseString(frame).getAsJsonObject().get("channel").getAsString();
        mFrames.put(channel, frame);
        int sent = 0;
        for (final WebSocket connection : getConnections()) {
            if (connection.isOpen() && channels(connection).contains(channel)) {
                connection.send(frame);
                sent++;
            }
        }
        return "{\"subscribers\":" + sent + "}";
    }

    public void closeConnections() {
        for (final WebSocket connection : getConnections()) {
            connection.close(CloseFrame.NORMAL);
        }
    }

    /**
     * @return the address of each opening and every message, oldest first
     */
    public List<String> getReceived() {
        return mReceived;
    }

    @Override
    public void onOpen(final WebSocket connection, final ClientHandshake handshake) {
        connection.setAttachment(new CopyOnWriteArraySet<String>());
        mReceived.add(handshake.getResourceDescriptor());
        for (final String channel : StandInServer.parseQuery(URI.create(handshake.getResourceDescriptor()).getRawQuery()).values()) {
            subscribe(connection, channel);
        }
    }

    @Override
    public void onMessage(final WebSocket connection, final String message) {
        mReceived.add(message);
        final JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        if (request.has("subscribe")) {
            subscribe(connection, request.get("subscribe").getAsString());
        } else if (request.has("unsubscribe")) {
            final String channel = request.get("unsubscribe").getAsString();
            channels(connection).remove(channel);
            connection.send(answer(frame(channel) != null ? "unsubscribed" : "invalid-channel", channel));
        }
    }

    @Override
    public void onClose(final WebSocket connection, final int code, final String reason, final boolean remote) {
    }

    @Override
    public void onError(final WebSocket connection, final Exception e) {
        System.err.println("Erro no websocket substituto: " + e);
    }

    @Override
    public void onStart() {
    }

    private void subscribe(final WebSocket connection, final String channel) {
        final String frame = frame(channel);
        if (frame == null) {
            connection.send(answer("invalid-channel", channel));
        } else {
            channels(connection).add(channel);
            connection.send(frame);
        }
    }

    /**
     * @return the channel's last frame, read from the content the first time, or null when the
     * channel is not carried
     */
    private String frame(final String channel) {
        return mFrames.computeIfAbsent(channel, name -> {
            try {
                final File file = mContent.findFile("/websocket/" + name + ".json");
                return file != null ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static Set<String> channels(final WebSocket connection) {
        return connection.getAttachment();
    }

    private static String answer(final String key, final String channel) {
        final JsonObject answer = new JsonObject();
        answer.addProperty(key, channel);
        return answer.toString();
    }
}
