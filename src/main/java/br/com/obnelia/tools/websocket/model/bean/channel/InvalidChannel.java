/*
 * Gson-mapped rejection whose "invalid-channel" key holds the channel name; its type is always
 * INVALID_CHANNEL, so callers can branch on getChannelInfoType instead of the class.
 */
package br.com.obnelia.tools.websocket.model.bean.channel;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer for a channel it does not carry: {"invalid-channel": name}.
 */
public class InvalidChannel implements ChannelInfo {

    @SerializedName("invalid-channel")
    private String mChannelName;

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public Type getChannelInfoType() {
        return Type.INVALID_CHANNEL;
    }
}
