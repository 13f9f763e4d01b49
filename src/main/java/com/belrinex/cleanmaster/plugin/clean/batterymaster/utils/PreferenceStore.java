/*
 * Every call opens the named SharedPreferences through the application context, so callers need no
 * context of their own. A null or empty file name means the shared "battery_master" file. Strings
 * always use that default file, while booleans can pick another.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

/**
 * The battery screens' key-value store: the save mode, the stored modes, the whitelist and the
 * one-time flags all live here, so a value written on one screen is the one read on another.
 */
public class PreferenceStore {
    private static final String DEFAULT_FILE = "battery_master";

    private static SharedPreferences prefs(String file) {
        return CleanApplication.getAppContext().getSharedPreferences(
                TextUtils.isEmpty(file) ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs(null).getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk later, so a read right
        // after sees the new value.
        prefs(null).edit().putString(key, value).apply();
    }

    /**
     * file names a separate store; "" is the default one.
     */
    public static boolean getBoolean(String key, boolean def, String file) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value, String file) {
        prefs(file).edit().putBoolean(key, value).apply();
    }
}
