/*
 * Gson-mapped server message that names a channel; only the "channel" key is read here, and its
 * type is always CHANNEL_DATA.
 */
package br.com.obnelia.tools.websocket.model.bean.channel;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a channel: {"channel": name, "data": ...}.
 */
public class Channel implements ChannelInfo {

    @SerializedName("channel")
    private String mChannelName;

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public Type getChannelInfoType() {
        return Type.CHANNEL_DATA;
    }
}
