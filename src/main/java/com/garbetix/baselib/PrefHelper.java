/*
 * Reads and writes booleans in the private preferences file "packfull". Each getDefault() builds a
 * new helper over the context that BaseApplication.getInstance() returns, which is set in
 * BaseApplication.onCreate.
 */
package com.garbetix.baselib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences.
 */
public class PrefHelper {
    private final SharedPreferences preferences;

    private PrefHelper(Context context) {
        preferences = context.getSharedPreferences("packfull", Context.MODE_PRIVATE);
    }

    public static PrefHelper getDefault() {
        return new PrefHelper(BaseApplication.getInstance());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the new value can be read back at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
