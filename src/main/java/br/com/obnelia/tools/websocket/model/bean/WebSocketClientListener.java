/*
 * Callbacks of a WebSocketClient: the connection opened, or closed with its reason, connection
 * failures, and incoming text or binary frames.
 */
package br.com.obnelia.tools.websocket.model.bean;

import br.com.obnelia.tools.websocket.model.bean.exception.WebSocketException;

/**
 * What a WebSocketClient reports, on the main thread.
 */
public interface WebSocketClientListener {

    /**
     * Why the socket closed.
     */
    enum ConnectionCloseReason {
        /**
         * AutobahnClient's close-code mapping yields every reason here except RECONNECT.
         */
        CANT_CONNECT,
        CONNECTION_ERROR,
        CONNECTION_LOST,
        UNKNOWN,
        NORMAL,
        RECONNECT
    }

    void onConnected();

    void onClose(ConnectionCloseReason reason);

    void onConnectionError(WebSocketException exception);

    void onTextMessage(String payload);

    void onRawTextMessage(byte[] payload);

    void onBinaryMessage(byte[] payload);
}
