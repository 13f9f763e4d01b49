/*
 * Opens the named file in private mode through ContextHolder's context and reads one string.
 * Unlike PrefUtils, the caller chooses the file.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.content.Context;

import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.ContextHolder;

/**
 * Reads a value from a named preferences file.
 */
public class PrefsUtils {

    /**
     * Returns null when the file holds no string under the key.
     */
    public static String getString(String prefsFile, String key) {
        return ContextHolder.getContext().getSharedPreferences(prefsFile, Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
