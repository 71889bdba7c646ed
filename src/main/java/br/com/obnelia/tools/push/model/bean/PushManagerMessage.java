/*
 * Wraps a single event type as a message to post; the type is fixed at construction.
 */
package br.com.obnelia.tools.push.model.bean;

/**
 * An event of PushManager's bus.
 */
public class PushManagerMessage {

    private final PushManagerMessageType mMessageType;

    public PushManagerMessage(final PushManagerMessageType pMessageType) {
        mMessageType = pMessageType;
    }

    public PushManagerMessageType getMessageType() {
        return mMessageType;
    }
}
