/*
 * Forwards every read and write to SpUtils, supplying the context from ContextHolder so that
 * callers with no Context can use the store.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.ContextHolder;
import com.gardetro.utils.SpUtils;

/**
 * Key-value store of the app without a Context parameter. It keeps its values in the same
 * "clean_data" file as SpUtils, so both helpers read what the other wrote.
 */
public class PrefUtils {

    /**
     * The default's type (Integer, Long, String, Boolean, Float) picks the reader; callers cast the
     * result to that type.
     */
    public static Object get(String key, Object def) {
        // For example, get("SP_PUSH_TOKEN", "") reads a String and returns "" when the key is
        // absent.
        return SpUtils.get(ContextHolder.getContext(), key, def);
    }

    public static void put(String key, Object value) {
        SpUtils.put(ContextHolder.getContext(), key, value);
    }
}
