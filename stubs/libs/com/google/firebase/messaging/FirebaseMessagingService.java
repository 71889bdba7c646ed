package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Messaging's FirebaseMessagingService (firebase-messaging, not served
 * here): a message arrives as an intent of action {@link #ACTION_MESSAGE}, its extras the data, and
 * reaches {@link #onMessageReceived}; a new token arrives in the extra {@link #EXTRA_TOKEN}.
 */
public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_MESSAGE_ID = "google.message_id";
    public static final String EXTRA_SENT_TIME = "google.sent_time";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras.containsKey(EXTRA_TOKEN)) {
            onNewToken(extras.getString(EXTRA_TOKEN));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            final Map<String, String> data = new HashMap<>();
            // Every string extra goes into the data, sender and message id included, unlike
            // Firebase, whose getData() leaves out reserved keys such as from and google.-prefixed
            // ones.
            for (final String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString(EXTRA_FROM), extras.getString(EXTRA_MESSAGE_ID),
                    extras.getLong(EXTRA_SENT_TIME), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public void onMessageReceived(final RemoteMessage message) {
    }

    public void onNewToken(final String token) {
    }
}
