/*
 * Keeps one PowerUsageTask per helper, starting a new one only when none exists or the last has
 * finished, and returns its results with empty fallbacks before loading completes. getInstance
 * builds a new helper on every call and keeps only a weak reference to it. Each caller therefore
 * gets its own helper with no task and must hold on to it to reach that task again.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerInfoPerApp;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerUsageTask;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerUsageTaskFactory;
import com.qihoo.common.env.DebugConfig;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * 耗电应用 主要是用来全局使用 PowerUsageTask
 */
public class PowerUsageHelper {
    private static final String TAG = "i";
    /**
     * Null until loadUsage first runs; afterwards the latest task, whether running, finished or
     * cancelled.
     */
    private PowerUsageTask usageTask;

    public PowerUsageTask getUsageTask() {
        return usageTask;
    }

    /**
     * The finished task's usage summary, or null before a task has loaded.
     */
    public PowerUsageTask.UsageInfo getUsageInfo() {
        return usageTask != null ? usageTask.getUsageInfo() : null;
    }

    /**
     * The finished task's ranked lists; empty lists before a task has loaded.
     */
    public PowerUsageTask.RankCache getRankCache() {
        PowerUsageTask.RankCache cache = usageTask != null ? usageTask.getRankCache() : null;
        if (cache == null) {
            List<PowerInfoPerApp> none = Collections.emptyList();
            cache = new PowerUsageTask.RankCache(none, none, none);
        }
        return cache;
    }

    private static WeakReference<PowerUsageHelper> instance;

    /**
     * The local strong reference keeps the new helper reachable, so instance.get() cannot return
     * null here; the debug branch only logs whether the previous reference was missing or cleared.
     */
    public static synchronized PowerUsageHelper getInstance() {
        if (DebugConfig.isDebug()) {
            if (instance == null) {
                Log.e(TAG, "PowerUsageHelper new Instance,instance = "
                        + instance);
            } else if (instance.get() == null) {
                Log.e(TAG, "PowerUsageHelper new Instance,instance.get() = "
                        + instance.get());
            }
        }
        PowerUsageHelper reference = new PowerUsageHelper();
        instance = new WeakReference<>(reference);
        return instance.get();
    }

    private PowerUsageHelper() {
    }

    /**
     * A task that is pending or running is left alone and the handler passed now is ignored;
     * otherwise the factory builds a new task with this handler and starts it.
     */
    public void loadUsage(Handler handler) {
        if (usageTask == null
                || usageTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.usageTask = PowerUsageTaskFactory.create(handler);
            usageTask.execute();
        }
    }

    /**
     * <p>cancelUsage</p> 停止
     */
    public void cancelUsage() {
        if (usageTask != null) {
            // Passing true allows the worker thread to be interrupted.
            usageTask.cancel(true);
        }
    }

}
