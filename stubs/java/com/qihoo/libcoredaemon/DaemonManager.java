// Stand-in for the keep-alive daemon library: no native daemon process exists here; start() only
// remembers that the daemon was asked to run and logs it, and the callback is kept for its events.
package com.qihoo.libcoredaemon;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class DaemonManager {

    public interface DaemonCallback {
        void onCatchDeath(Context context);

        void onDaemonDead(Context context, Map<String, String> info);
    }

    private static final DaemonManager INSTANCE = new DaemonManager();

    private DaemonCallback callback;
    private boolean started;

    private DaemonManager() {
    }

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(DaemonCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        started = true;
        Log.i("DaemonManager", "keep-alive daemon start requested by " + context.getPackageName());
    }
}
