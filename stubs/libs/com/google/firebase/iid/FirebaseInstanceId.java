package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

import br.com.obnelia.tools.base.UOLSingleton;

/**
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid), whose token comes from Google's
 * servers, out of reach here: it issues a random device token and keeps it on the device until
 * the instance id is deleted.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private static final String PREFERENCES_NAME = "com.google.firebase.iid";
    private static final String TOKEN_KEY = "token";

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    private static SharedPreferences getPreferences() {
        return UOLSingleton.getInstance().getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the device's token, issued on the first call
     */
    public synchronized String getToken() {
        // Never null here: a random UUID kept in app preferences, unlike Firebase, whose
        // getToken() returns null until its servers have issued the token.
        String token = getPreferences().getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            getPreferences().edit().putString(TOKEN_KEY, token).apply();
        }
        return token;
    }

    /**
     * Drops the token; the next {@link #getToken()} issues a new one.
     */
    public synchronized void deleteInstanceId() throws IOException {
        if (!getPreferences().edit().remove(TOKEN_KEY).commit()) {
            throw new IOException("Token não removido");
        }
    }
}
