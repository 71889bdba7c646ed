/*
 * Names the kinds of WebSocketClient; only one kind exists.
 */
package br.com.obnelia.tools.websocket.model.bean;

/**
 * The client that WebSocketManager connects with.
 */
public enum WebSocketClientType {
    AUTOBAHN
}
