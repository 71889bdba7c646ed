/*
 * Checked exception wrapping the cause of a socket connection failure for the listener.
 */
package br.com.obnelia.tools.websocket.model.bean.exception;

/**
 * A failure of the socket's connection.
 */
public class WebSocketException extends Exception {

    public WebSocketException(final Throwable cause) {
        super(cause);
    }
}
