/*
 * Static accessors over PreferenceStore. The two whitelists are stored and returned exactly as
 * given, and an empty string comes back when nothing is saved. The pending flag reads true until
 * setDefaultWhitelistPending(false) is called. entryType lives only in memory, so it resets with
 * the process.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.data;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PreferenceStore;

/**
 * Keeps the sleep whitelist, the last cloud whitelist (both as JSON strings) and the entry the
 * freeze feature was last opened from.
 */
public class FreezeManager {
    private static final String KEY_WHITELIST = "freeze_whitelist";
    private static final String KEY_CLOUD_WHITELIST = "freeze_cloud_whitelist";
    private static final String KEY_DEFAULT_PENDING = "freeze_default_whitelist_pending";

    private static int entryType;

    public static String getWhitelist() {
        return PreferenceStore.getString(KEY_WHITELIST, "");
    }

    /**
     * Overwrites the previous whitelist. The string is stored without parsing, so keeping it valid
     * JSON is up to the caller.
     */
    public static void saveWhitelist(String json) {
        PreferenceStore.putString(KEY_WHITELIST, json);
    }

    /** True until the default whitelist has been seeded once. */
    public static boolean isDefaultWhitelistPending() {
        return PreferenceStore.getBoolean(KEY_DEFAULT_PENDING, true, "");
    }

    public static void setDefaultWhitelistPending(boolean pending) {
        PreferenceStore.putBoolean(KEY_DEFAULT_PENDING, pending, "");
    }

    public static String getCloudWhitelist() {
        return PreferenceStore.getString(KEY_CLOUD_WHITELIST, "");
    }

    public static void saveCloudWhitelist(String json) {
        PreferenceStore.putString(KEY_CLOUD_WHITELIST, json);
    }

    /** 4 = opened from the app-selection screen. */
    public static void setEntryType(int type) {
        entryType = type;
    }
}
