// Stand-in for the management/stats SDK: its entry point, which keeps the application context for the SDK's stores.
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
     * The context given to init, or the running application when a store is used before init
     * (the stand-in's stores are read and written from the first page on).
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
