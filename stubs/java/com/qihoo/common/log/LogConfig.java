// Stand-in for the common logging SDK: whether verbose logging is enabled (the debug switch).
package com.qihoo.common.log;

public final class LogConfig {

    private LogConfig() {
    }

    public static boolean isEnabled() {
        return com.qihoo.common.util.LogUtils.isDebug();
    }
}
