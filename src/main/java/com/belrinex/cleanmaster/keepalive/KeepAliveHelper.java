/*
 * Installs a daemon manager callback whose two hooks, caught death and daemon dead, do nothing,
 * then starts the manager with the given context, setting the callback before the start.
 */
package com.belrinex.cleanmaster.keepalive;

import android.content.Context;

import com.qihoo.libcoredaemon.DaemonManager;

import java.util.Map;

public class KeepAliveHelper {
    public static void init(Context context) {
        DaemonManager.getInstance().setCallback(new DaemonManager.DaemonCallback() {
            @Override
            public void onCatchDeath(Context context) {
            }

            @Override
            public void onDaemonDead(Context context, Map<String, String> map) {
            }
        });
        DaemonManager.getInstance().start(context);
    }
}
