/*
 * Holds the identifying fields of one received push. It is serializable so it can travel as an
 * intent extra, which the notification receiver reads back.
 */
package br.com.obnelia.tools.push.model.bean;

import java.io.Serializable;

/**
 * A received push; the app's subclass holds what its payload carries.
 */
public class PushData implements Serializable {

    private int mId;
    private long mSentTime;
    private String mSenderId;
    private String mPushMessageId;

    public int getId() {
        return mId;
    }

    public void setId(final int pId) {
        mId = pId;
    }

    public void setSentTime(final long pSentTime) {
        mSentTime = pSentTime;
    }

    public void setSenderId(final String pSenderId) {
        mSenderId = pSenderId;
    }

    public void setPushMessageId(final String pPushMessageId) {
        mPushMessageId = pPushMessageId;
    }
}
