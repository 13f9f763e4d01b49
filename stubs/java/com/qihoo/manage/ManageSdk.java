// Stand-in for the management/stats SDK: its entry point, which keeps the application context (QdasHelper reads the device id through it).
package com.qihoo.manage;

import android.content.Context;

public final class ManageSdk {

    private static Context appContext;

    private ManageSdk() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The context given to init, or the running application when it is asked for before init.
     */
    static Context context() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }
}
