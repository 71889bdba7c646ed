/*
 * Common view of the channel messages: the channel's name and which kind of message it is.
 */
package br.com.obnelia.tools.websocket.model.bean.channel;

/**
 * A message of the socket about one channel.
 */
public interface ChannelInfo {

    enum Type {
        CHANNEL_DATA,
        CHANNEL_UNSUBSCRIBED,
        INVALID_CHANNEL
    }

    String getChannelName();

    Type getChannelInfoType();
}
