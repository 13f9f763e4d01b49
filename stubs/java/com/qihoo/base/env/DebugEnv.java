// Stand-in for the base SDK's environment: reports the debug switch set through LogUtils.setup.
package com.qihoo.base.env;

public final class DebugEnv {

    private DebugEnv() {
    }

    public static boolean isDebug() {
        return com.qihoo.common.util.LogUtils.isDebug();
    }
}
