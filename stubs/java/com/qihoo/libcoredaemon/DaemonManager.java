// Stand-in for the keep-alive daemon library: no native daemon process exists here; start() only logs the
// request, and the callback is kept but never called (no daemon dies).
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

    private DaemonManager() {
    }

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(DaemonCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        Log.i("DaemonManager", "keep-alive daemon start requested by " + context.getPackageName());
    }
}
