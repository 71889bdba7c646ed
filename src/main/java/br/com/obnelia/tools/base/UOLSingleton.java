/*
 * Process-wide holder, filled by the application at startup. Toolkit classes get a context from it
 * without being handed one, and it keeps a flag for whether the remote config has finished
 * loading.
 */
package br.com.obnelia.tools.base;

import android.content.Context;

/**
 * Holds the application context for the toolkit's classes and whether the config is loaded.
 */
public class UOLSingleton {

    private static final UOLSingleton sInstance = new UOLSingleton();

    private Context mApplicationContext;
    private boolean mRemoteConfigInitialized;

    public static UOLSingleton getInstance() {
        return sInstance;
    }

    /**
     * @return the application context, or null before the application is created
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(final Context context) {
        // Keeps the application context rather than the one passed in, so holding it for the life
        // of the process keeps no activity alive.
        mApplicationContext = context.getApplicationContext();
    }

    public boolean isRemoteConfigInitialized() {
        return mRemoteConfigInitialized;
    }

    public void setRemoteConfigInitialized(final boolean initialized) {
        mRemoteConfigInitialized = initialized;
    }
}
