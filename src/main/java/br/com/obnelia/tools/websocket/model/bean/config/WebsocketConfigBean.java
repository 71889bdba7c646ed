/*
 * Jackson-mapped socket settings: whether the socket is on, the server address and a port offset,
 * the subscribe and unsubscribe templates, the reconnection time range and the ping channel. The
 * bean and its nested Ping are both Serializable, so the whole section can be stored or passed
 * along as one object.
 */
package br.com.obnelia.tools.websocket.model.bean.config;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.List;

/**
 * The "websocket" section of the config. The messages are templates of ${channel}; times are in
 * seconds.
 */
@JsonRootName("websocket")
public class WebsocketConfigBean implements Serializable {

    @JsonProperty("enabled")
    private boolean mEnabled;

    @JsonProperty("ws-address")
    private String mWsAddress;

    @JsonProperty("ws-port-offset")
    private int mWsPortOffset;

    @JsonProperty("subscribe-message")
    private String mSubscribeMessage;

    @JsonProperty("unsubscribe-message")
    private String mUnsubscribeMessage;

    @JsonProperty("reconnection-time-range")
    private List<Double> mReconnectionTimeRange;

    @JsonProperty("ping")
    private Ping mPing;

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * @return the configured address with the ws scheme (wss for https), its port moved by the
     * configured offset
     */
    public String getWsAddress() {
        final Uri address = Uri.parse(mWsAddress);
        return address.buildUpon().scheme(address.getScheme().replace("http", "ws"))
                .encodedAuthority(address.getHost() + ":" + (address.getPort() + mWsPortOffset)).build().toString();
    }

    public String getSubscribeMessage() {
        return mSubscribeMessage;
    }

    public String getUnsubscribeMessage() {
        return mUnsubscribeMessage;
    }

    public List<Double> getReconnectionTimeRange() {
        return mReconnectionTimeRange;
    }

    public Ping getPing() {
        return mPing;
    }

    /**
     * The channel subscribed every frequency seconds to keep the connection alive.
     */
    public static class Ping implements Serializable {

        @JsonProperty("channel-name")
        private String mChannelName;

        /**
         * Seconds between pings, held as a double so fractions such as 0.5 are allowed.
         */
        @JsonProperty("frequency")
        private double mFrequency;

        public String getChannelName() {
            return mChannelName;
        }

        public double getFrequency() {
            return mFrequency;
        }
    }
}
