// Stand-in for the management SDK's key-value store: strings kept in the SharedPreferences file "manage_store".
package com.qihoo.manage;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsManager {

    /** The store's file; SettingsStore writes the same file. */
    public static final String FILE = "manage_store";

    private PrefsManager() {
    }

    static SharedPreferences prefs() {
        return ManageSdk.context().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }
}
