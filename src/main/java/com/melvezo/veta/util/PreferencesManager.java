/*
 * Wraps one private SharedPreferences file, named by PREFERENCES_NAME, for string reads, writes
 * and removals.
 */
package com.melvezo.veta.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string preferences, e.g. "notify-signals-off". A preference that is not stored reads
 * as null.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "veta";

    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them open the same file. The application context
     * keeps a passed activity from being held.
     */
    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context.getApplicationContext());
    }

    public String loadPreference(String key) {
        return preferences.getString(key, null);
    }

    public void savePreference(String key, String value) {
        // apply updates the in-memory value at once and writes it to disk later, so a read right
        // after the call already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void removePreference(String key) {
        preferences.edit().remove(key).apply();
    }
}
