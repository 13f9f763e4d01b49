// Stand-in for the management SDK's settings store: the same key-value file as PrefsManager ("manage_store").
package com.qihoo.manage;

public final class SettingsStore {

    private SettingsStore() {
    }

    public static void putString(String key, String value) {
        PrefsManager.prefs().edit().putString(key, value).apply();
    }
}
