// Stand-in for the common SDK's debug configuration: reports the debug switch set through LogUtils.setup.
package com.qihoo.common.env;

public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return com.qihoo.common.util.LogUtils.isDebug();
    }
}
