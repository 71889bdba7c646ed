/*
 * Implements WebSocketClient over one Java-WebSocket socket at a time. connect makes a new inner
 * Socket and stores it as current. Each callback of that socket is posted to the main thread
 * through report, which runs it only while that socket is still current and otherwise closes it. A
 * disconnect or a later connect therefore cuts off an old socket without waiting for it. reasonOf
 * turns close codes into a ConnectionCloseReason, and messages go out only while the current
 * socket is open.
 */
package br.com.obnelia.tools.websocket.model.business.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import br.com.obnelia.tools.websocket.model.bean.WebSocketClient;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClientListener;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClientListener.ConnectionCloseReason;
import br.com.obnelia.tools.websocket.model.bean.exception.WebSocketException;

/**
 * The toolkit's Autobahn client, on Java-WebSocket (Autobahn is not served). As Autobahn did, it
 * reports on the main thread, and maps the close codes to a ConnectionCloseReason; a socket that
 * was replaced or disconnected is not heard anymore, and is closed.
 */
public class AutobahnClient implements WebSocketClient {

    private static final String LOG_TAG = "AutobahnClient";

    /**
     * Bound to the main looper, so every listener call made through report runs on the main
     * thread, whatever thread the socket calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebSocketClientListener mListener;
    private Socket mSocket;

    @Override
    public void setListener(final WebSocketClientListener listener) {
        mListener = listener;
    }

    @Override
    public void connect(final String url, final long timeoutMs) {
        try {
            // The new socket becomes current before it connects, so its callbacks pass report's
            // check, while the socket it replaces fails that check from now on. The timeout is
            // cast to int for the library's constructor.
            mSocket = new Socket(new URI(url), (int) timeoutMs);
            mSocket.connect();
        } catch (URISyntaxException e) {
            // A malformed address is the only failure sent to onConnectionError, and it reaches
            // the listener directly on the calling thread, not through report, so the listener
            // must already be set. mSocket keeps its earlier value in this case.
            mListener.onConnectionError(new WebSocketException(e));
        }
    }

    @Override
    public boolean isConnected() {
        return mSocket != null && mSocket.isOpen();
    }

    @Override
    public void subscribe(final String message) {
        send(message);
    }

    @Override
    public void unsubscribe(final String message) {
        send(message);
    }

    /**
     * A socket still opening is closed once it opens (see report): closed during its handshake, it
     * would stay half open.
     */
    @Override
    public void disconnect() {
        if (mSocket != null) {
            if (mSocket.isOpen()) {
                mSocket.close();
            }
            // With the field cleared, every later callback of the old socket fails report's
            // identity check and closes that socket instead of reaching the listener.
            mSocket = null;
        }
    }

    /**
     * Sends only on an open socket: a message sent while it closes is lost, as with Autobahn.
     */
    private void send(final String message) {
        if (isConnected()) {
            mSocket.send(message);
        }
    }

    private static ConnectionCloseReason reasonOf(final int code) {
        // With the standard WebSocket close codes, 1000 or 1001 give NORMAL and 1006 gives
        // CONNECTION_LOST. NEVER_CONNECTED gives CANT_CONNECT. A code not listed, such as 1003,
        // gives UNKNOWN.
        switch (code) {
            case CloseFrame.NORMAL:
            case CloseFrame.GOING_AWAY:
                return ConnectionCloseReason.NORMAL;
            case CloseFrame.NEVER_CONNECTED:
                return ConnectionCloseReason.CANT_CONNECT;
            case CloseFrame.ABNORMAL_CLOSE:
                return ConnectionCloseReason.CONNECTION_LOST;
            case CloseFrame.PROTOCOL_ERROR:
            case CloseFrame.UNEXPECTED_CONDITION:
            case CloseFrame.BUGGYCLOSE:
                return ConnectionCloseReason.CONNECTION_ERROR;
            default:
                return ConnectionCloseReason.UNKNOWN;
        }
    }

    private class Socket extends org.java_websocket.client.WebSocketClient {

        Socket(final URI uri, final int timeoutMs) {
            // Draft_6455 selects the standard protocol, and null passes no extra handshake
            // headers.
            super(uri, new Draft_6455(), null, timeoutMs);
        }

        /**
         * Runs the callback on the main thread while this is still the client's socket; a socket
         * disconnected before it opened is closed then.
         */
        private void report(final Runnable callback) {
            mHandler.post(() -> {
                // The identity check runs on the main thread when the post runs, not when the
                // callback fired, so a socket replaced or disconnected in between is closed rather
                // than reported.
                if (mSocket == this) {
                    callback.run();
                } else {
                    close();
                }
            });
        }

        @Override
        public void onOpen(final ServerHandshake handshake) {
            report(() -> mListener.onConnected());
        }

        @Override
        public void onMessage(final String message) {
            report(() -> mListener.onTextMessage(message));
        }

        @Override
        public void onMessage(final ByteBuffer bytes) {
            // The bytes from position to limit are copied out now, so the posted callback holds
            // its own array rather than the buffer.
            final byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            report(() -> mListener.onBinaryMessage(payload));
        }

        @Override
        public void onClose(final int code, final String reason, final boolean remote) {
            report(() -> mListener.onClose(reasonOf(code)));
        }

        @Override
        public void onError(final Exception e) {
            // O fechamento que se segue é informado em onClose.
            Log.w(LOG_TAG, "Erro no websocket " + getURI(), e);
        }
    }
}
