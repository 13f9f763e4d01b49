/*
 * Keeps the context passed to init in a static field, replacing any earlier one.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils;

import android.content.Context;

/**
 * Set-up of the WeChat-clean helpers: they work with the application context given here.
 */
public class WxUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
