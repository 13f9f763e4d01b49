/*
 * A static slot for one Context that is written by init and read by getContext; a later init
 * replaces the stored context.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils;

import android.content.Context;

/**
 * Holds the application context, set once when the application attaches.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        // The context is held for as long as the process lives or until it is replaced, so it
        // should be an application context.
        context = ctx;
    }

    /** Null until init has run. */
    public static Context getContext() {
        return context;
    }
}
