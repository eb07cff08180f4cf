package com.garvevel.slideshow.videomaker.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in one private preferences file, so they outlive the activity.
 */
public class SharedPrefs {
    private final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
    }

    /**
     * True when the key was never set.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, true);
    }

    /**
     * False when the key was never set.
     */
    public boolean getBooleanFalse(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
