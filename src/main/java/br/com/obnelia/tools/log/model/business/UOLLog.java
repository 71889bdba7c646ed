/*
 * Static helpers that write to the Android log: custom events at info level under EVENT_TAG,
 * warnings under the caller's tag.
 */
package br.com.obnelia.tools.log.model.business;

import android.util.Log;

import java.util.Map;

/**
 * The toolkit's log: messages and the app's custom events, written to the Android log.
 */
public final class UOLLog {

    public static final String EVENT_TAG = "UOLLog";

    private UOLLog() {
    }

    /**
     * Logs an event with its attributes, as "event {key=value, ...}".
     */
    public static void customEvent(final String event, final Map<String, ?> attributes) {
        // The map's own toString gives the "{key=value, ...}" text; a null map prints as "null".
        Log.i(EVENT_TAG, event + " " + attributes);
    }

    public static void w(final UOLLogType type, final String tag, final String message, final Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
