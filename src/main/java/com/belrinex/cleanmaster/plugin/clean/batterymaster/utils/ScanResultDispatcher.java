/*
 * Replays a scanned app list to ProgressListener callbacks one position at a time on the main
 * thread. startDispatch posts a DispatchRunnable to a main-looper Handler. Each run reports one
 * index through notifyProgress and reposts itself after the interval, and once the range is done
 * it calls notifyFinished. Only one dispatch exists at a time, and removing the last listener
 * cancels it.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ScanResultDispatcher {
    private Handler mainHandler;
    private DispatchRunnable dispatchTask;
    private List<ProgressListener> listeners;

    // hold singleton instance
    private static class DispatcherHolder {
        private static ScanResultDispatcher instance = new ScanResultDispatcher();
    }

    // get singleton instance of ScanResultDispatcher
    public static ScanResultDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    public ScanResultDispatcher() {
        // The main looper makes every run and every listener callback happen on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<ProgressListener>();
    }

    public void startDispatch(List<ScanAppInfo> scannedApps, int startPos, int endPos, long timeInterval) {
        // A call while dispatchTask is set is ignored; dispatchTask is cleared only when the last
        // listener is removed, so a finished dispatch also blocks new ones until then.
        if (dispatchTask == null) {
            dispatchTask = new DispatchRunnable(scannedApps, startPos, endPos, timeInterval);
            mainHandler.post(dispatchTask);
        }
    }

    public void addListener(ProgressListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.size() <= 0 && dispatchTask != null) { // if all listeners removed
                mainHandler.removeCallbacks(dispatchTask); // remove dispatch task
                dispatchTask = null;
            }
        }
    }

    public void notifyProgress(List<ScanAppInfo> scannedApps, int pos) {
        for (ProgressListener listener : listeners) {
            listener.onProgress(scannedApps, pos);
        }
    }

    public void notifyFinished(List<ScanAppInfo> scannedApps, boolean succeed) {
        for (ProgressListener listener : listeners) {
            listener.onFinished(scannedApps, succeed);
        }
    }

    public interface ProgressListener {
        void onProgress(List<ScanAppInfo> listCopy, int pos);
        void onFinished(List<ScanAppInfo> listCopy, boolean succeed);
    }

    class DispatchRunnable implements Runnable {
        private List<ScanAppInfo> apps;
        private int index;
        private long intervalMs;
        private int startIndex;
        private int endIndex;

        public DispatchRunnable(List<ScanAppInfo> apps, int startIndex, int endIndex, long intervalMs) {
            this.apps = apps;
            this.index = startIndex;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.intervalMs = intervalMs;
        }

        public void run() {
            if (apps == null || apps.size() == 0) {
                return;
            }
            // With 3 apps, start 0 and end 2, progress is sent for 0, 1 and 2, one interval apart,
            // then index 3 is past the end and finished(true) is sent once without reposting. An
            // end of 3 on 3 apps, or a start above the end, sends finished(false) with no
            // progress. A null or empty list sends nothing.
            if (startIndex > endIndex || endIndex >= apps.size()) {
                notifyFinished(apps, false); // 参数不全
            } else if (startIndex > index || index > endIndex) {
                notifyFinished(apps, true); // 参数正常，发送成功通知
            } else {
                notifyProgress(apps, index);
                // The index advances before reposting, so the next run reports the following
                // position.
                ++index;
                // 间隔 intervalMs 抛通知用于加载更多
                mainHandler.postDelayed(this, intervalMs);
            }
        }
    }
}
