package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Messaging's RemoteMessage (firebase-messaging, not served here): a
 * received FCM message with its sender, id, sending time and data.
 */
public class RemoteMessage {

    private final String mFrom;
    private final String mMessageId;
    private final long mSentTime;
    private final Map<String, String> mData;

    public RemoteMessage(final String from, final String messageId, final long sentTime, final Map<String, String> data) {
        mFrom = from;
        mMessageId = messageId;
        mSentTime = sentTime;
        mData = data;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public Map<String, String> getData() {
        // Gives back the map it was built with, even null, unlike Firebase, whose getData() never
        // returns null.
        return mData;
    }
}
