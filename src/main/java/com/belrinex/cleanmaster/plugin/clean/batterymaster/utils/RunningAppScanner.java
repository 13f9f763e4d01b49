/*
 * Process-wide singleton that runs an AppScanTask over running apps and passes the result to
 * ScanCallback listeners. startScan starts at most one task at a time. The task reports back
 * through onScanResult, which stores the list, clears the scanning flag and notifies listeners
 * with event 1 on success or 2 on failure. A listener that returns true from handleEvent is
 * removed after that event. isProcessRunning is a separate check that picks how to find a process
 * by API level.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

public class RunningAppScanner implements AppScanTask.ScanResultListener {
    /**
     * Set in startScan and cleared only in onScanResult, so calls to startScan in between do
     * nothing.
     */
    private boolean scanning;
    /**
     * Time of the last successful scan in milliseconds; reset to 0 when a scan fails.
     */
    private long lastScanTime;

    /**
     * Replaced by each scan's result list, not merged; listeners receive this same list object.
     */
    private List<ScanAppInfo> scannedApps;
    private List<ScanCallback> listeners;
    private AppScanTask scanTask;
    // hold singleton instance
    private static class ScannerHolder {
        /**
         * Created when getInstance first loads the holder class, which the class loader does once.
         */
        private static RunningAppScanner instance = new RunningAppScanner();
    }

    // get singleton instance of RunningAppScanner
    public static RunningAppScanner getInstance() {
        return ScannerHolder.instance;
    }

    private RunningAppScanner() {
        scanning = false;
        lastScanTime = 0;
        scannedApps = new ArrayList<ScanAppInfo>();
        listeners = new ArrayList<ScanCallback>();
    }

    public void startScan(Context context) {
        if (!scanning) {
            if (isScanAllowed()) {
                scanning = true;
                // The application context is handed to the task rather than the caller's context.
                scanTask = new AppScanTask(context.getApplicationContext(), this);
                scanTask.execute();
            } else {
                notifyListeners(1);
            }
        }
    }

    public void cancelScan() {
        if (scanTask != null) {
            // cancel(true) asks the task to stop; the scanning flag is cleared only by
            // onScanResult.
            scanTask.cancel(true);
        }
    }

    /**
     * 检查指定包名的进程是否已经运行
     *
     * @param processName 包名
     * @return 返回true表示处于运行中，否则返回false
     */
    public boolean isProcessRunning(String processName) {
        if (!TextUtils.isEmpty(processName)) {
            // API 26 and up reads ps output, 24 and 25 match running services' process names, and
            // older levels use the AndroidProcesses process list; a null or empty name gives
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return isRunningInPs(processName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return isRunningInServices(processName);
            } else {
                return isRunningInProcessList(processName);
            }
        }
        return false;
    }

    private static boolean isRunningInProcessList(@NonNull String processName) {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = AndroidProcesses.getRunningAppProcessInfo(CleanApplication.getAppContext());
        if (runningProcesses != null && runningProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Exact match on the process name.
                if (processName.equals(processInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean isRunningInServices(@NonNull String packageName) {
        ActivityManager activityManager = (ActivityManager) CleanApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match means some service runs in a
        // process with exactly that name.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service == null) {
                continue;
            }
            if (packageName.equals(service.process)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static boolean isRunningInPs(@NonNull String packageName) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("ps");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String fileLine;
            while ((fileLine = bufferedReader.readLine()) != null) {
                // ps prints the process name as the last column, so a trimmed line ending with the
                // name counts as running.
                if (fileLine.trim().endsWith(packageName)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    public synchronized void addListener(ScanCallback listener) {
        // Null and already-registered listeners are ignored, so each listener gets each event
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ScanCallback listener) {
        listeners.remove(listener);
    }

    // notify all listeners about status of scan
    private void notifyListeners(int event) {
        synchronized (this) {
            Iterator<ScanCallback> listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                // Removal goes through the iterator so the loop can continue without a
                // ConcurrentModificationException.
                if (listenerIterator.next().handleEvent(event, scannedApps)) {
                    listenerIterator.remove();
                }
            }
        }
    }

    // callback method when app scan task is finished
    @Override
    public void onScanResult(List<ScanAppInfo> result, boolean success) {
        // Cleared before listeners run, so a listener may start a new scan from handleEvent.
        scanning = false;
        scannedApps = result;
        if (success) {
            lastScanTime = System.currentTimeMillis();
            notifyListeners(1);
        } else {
            lastScanTime = 0;
            notifyListeners(2);
        }
    }

    // check whether app scan is allowed to run
    private boolean isScanAllowed() {
        // Always true, so startScan only does nothing when a scan is already running.
        return true;
    }

    /**
     * Callback of scan event, return true to remove this callback
     */
    public static interface ScanCallback {
        // handle event and return whether listener should be removed
        boolean handleEvent(int event, List<ScanAppInfo> data);
    }
}
