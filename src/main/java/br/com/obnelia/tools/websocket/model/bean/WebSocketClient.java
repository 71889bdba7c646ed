/*
 * The operations WebSocketManager drives a socket through: a listener, a connect with a timeout in
 * milliseconds, outgoing messages and a disconnect.
 */
package br.com.obnelia.tools.websocket.model.bean;

/**
 * The socket under WebSocketManager; subscribe and unsubscribe send the message as it is given.
 */
public interface WebSocketClient {

    /**
     * Comes before connect, since AutobahnClient reports a bad address through it right away.
     */
    void setListener(WebSocketClientListener listener);

    void connect(String url, long timeoutMs);

    boolean isConnected();

    void subscribe(String message);

    void unsubscribe(String message);

    void disconnect();
}
