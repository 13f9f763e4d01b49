// Stand-in for the common logging SDK: a tagged logger whose switches are set once at start.
package com.qihoo.common.util;

import android.util.Log;

public final class LogUtils {

    private static boolean debug;
    private static boolean showThread;

    private LogUtils() {
    }

    /**
     * Sets the switches: debug output, mirroring to a log file (no log file is kept here), and the thread
     * name in each line.
     * The debug switch is also what the SDK's DebugConfig/DebugEnv/LogSwitch classes report.
     */
    public static void setup(boolean debugOn, boolean writeFileOn, boolean showThreadOn) {
        debug = debugOn;
        showThread = showThreadOn;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String tag, String msg) {
        if (showThread) {
            msg = "[" + Thread.currentThread().getName() + "] " + msg;
        }
        Log.i(tag, String.valueOf(msg));
    }
}
