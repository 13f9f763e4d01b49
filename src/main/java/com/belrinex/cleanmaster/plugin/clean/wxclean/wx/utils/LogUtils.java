/*
 * Writes the message to Logcat at debug level, the same as LogUtil.d.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
