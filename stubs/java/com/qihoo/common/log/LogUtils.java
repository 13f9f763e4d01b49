// Stand-in for the common logging SDK (log package): debug switch and debug-level logging.
package com.qihoo.common.log;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static boolean isDebug() {
        return com.qihoo.common.util.LogUtils.isDebug();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
