/*
 * Static helpers over one private preferences file for the toolkit. Each write goes through apply,
 * so reads see the new value at once while the write reaches disk later.
 */
package br.com.obnelia.tools.base.model.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Reads and writes the toolkit's values kept on the device.
 */
public final class SharedPreferencesManager {

    /**
     * All values share this one file, so keys must differ across every feature that uses it.
     */
    private static final String PREFERENCES_NAME = "br.com.obnelia.tools.PREFERENCES";

    private SharedPreferencesManager() {
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String readPreferenceString(final Context context, final String key, final String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void writePreferenceString(final Context context, final String key, final String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean readPreferenceBoolean(final Context context, final String key, final boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void writePreferenceBoolean(final Context context, final String key, final boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * @return the kept set (not to be changed), or null when none is kept
     */
    public static Set<String> readPreferenceStringSet(final Context context, final String key) {
        // The returned set is the preferences' own instance. To change it, copy it and write the
        // copy back, because edits to the returned set are not saved.
        return getPreferences(context).getStringSet(key, null);
    }

    public static void writePreferenceStringSet(final Context context, final String key, final Set<String> value) {
        // A null value removes the key.
        getPreferences(context).edit().putStringSet(key, value).apply();
    }
}
