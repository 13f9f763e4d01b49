// Stand-in for the common logging SDK: the log on/off switch (the debug switch).
package com.qihoo.common.log;

public final class LogSwitch {

    private LogSwitch() {
    }

    public static boolean isEnabled() {
        return com.qihoo.common.util.LogUtils.isDebug();
    }
}
