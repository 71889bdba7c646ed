/*
 * Gson-mapped message whose "unsubscribed" key holds the channel name; it always reports
 * CHANNEL_UNSUBSCRIBED, which tells it apart from data and rejections through the shared
 * ChannelInfo type.
 */
package br.com.obnelia.tools.websocket.model.bean.channel;

import com.google.gson.annotations.SerializedName;

/**
 * The server's confirmation of an unsubscription: {"unsubscribed": name}.
 */
public class Unsubscribed implements ChannelInfo {

    @SerializedName("unsubscribed")
    private String mChannelName;

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public Type getChannelInfoType() {
        return Type.CHANNEL_UNSUBSCRIBED;
    }
}
