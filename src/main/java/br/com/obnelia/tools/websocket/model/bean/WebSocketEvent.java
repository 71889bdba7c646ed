/*
 * Immutable event holding its type, the channel it concerns and the received data, all fixed at
 * construction.
 */
package br.com.obnelia.tools.websocket.model.bean;

/**
 * An event of the socket, posted on WebSocketManager's bus; data is the frame as it came.
 */
public class WebSocketEvent {

    /**
     * Connection states and channel outcomes; CHANNEL_UNSUBSCRIBED and INVALID_CHANNEL share their
     * names with ChannelInfo.Type constants.
     */
    public enum Type {
        CONNECTED,
        DISCONNECTED,
        CONNECTION_SUSPENDED,
        CANT_CONNECT,
        CONNECTION_ERROR,
        CHANNEL_SUBSCRIBED,
        CHANNEL_UNSUBSCRIBED,
        DATA_RECEIVED,
        INVALID_CHANNEL
    }

    private final Type mType;
    private final String mChannelName;
    private final String mData;

    public WebSocketEvent(final Type type, final String channelName, final String data) {
        mType = type;
        mChannelName = channelName;
        mData = data;
    }

    public Type getType() {
        return mType;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getData() {
        return mData;
    }
}
