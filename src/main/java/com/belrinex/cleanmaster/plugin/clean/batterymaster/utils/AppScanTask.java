/*
 * Lists the running third-party apps without blocking the main thread. doInBackground takes
 * package names from getRunningPackages, drops this app and system apps, and turns each remaining
 * name into a ScanAppInfo with its label. The result reaches the listener on the main thread.
 * success is true after a normal finish and false after cancellation. Like any AsyncTask, an
 * instance can be executed only once.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the third-party apps that have a running process or service, by what ActivityManager
 * reports, leaving out system apps and this app.
 */
public class AppScanTask extends AsyncTask<Void, Void, List<ScanAppInfo>> {

    /**
     * Called once per run on the main thread, from either onPostExecute or onCancelled, never from
     * both.
     */
    public interface ScanResultListener {
        void onScanResult(List<ScanAppInfo> result, boolean success);
    }

    private final Context context;
    private final ScanResultListener listener;

    public AppScanTask(Context context, ScanResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<ScanAppInfo> doInBackground(Void... params) {
        PackageManager pm = context.getPackageManager();
        List<ScanAppInfo> apps = new ArrayList<ScanAppInfo>();
        // Names arrive in LinkedHashSet order, so the listener's list follows ActivityManager's
        // order with duplicates already removed.
        for (String pkgName : getRunningPackages(context)) {
            // A cancel stops the loop early; the apps gathered so far are returned and end up in
            // onCancelled.
            if (isCancelled()) {
                break;
            }
            // Matching the exact package name keeps this app's own processes out of the list.
            if (pkgName.equals(context.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                // Any app with the system flag set is left out, whatever it runs.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                ScanAppInfo app = new ScanAppInfo();
                app.pkgName = pkgName;
                // loadLabel returns a CharSequence; String.valueOf turns it into plain text for
                // the field.
                app.appName = String.valueOf(info.loadLabel(pm));
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // a process that belongs to no installed package
            }
        }
        return apps;
    }

    @Override
    protected void onPostExecute(List<ScanAppInfo> result) {
        // Reached only when the task was not cancelled, so success is true even for an empty list.
        listener.onScanResult(result, true);
    }

    @Override
    protected void onCancelled(List<ScanAppInfo> result) {
        // The result can be null when doInBackground produced none, so an empty list is passed
        // instead and listeners need no null check.
        listener.onScanResult(result != null ? result : new ArrayList<ScanAppInfo>(), false);
    }

    /**
     * Packages of the running processes and services, in the order ActivityManager gives them.
     */
    public static Set<String> getRunningPackages(Context context) {
        // A LinkedHashSet drops a package seen in several processes or services and keeps the
        // order in which it was first met.
        Set<String> packages = new LinkedHashSet<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // pkgList holds every package that shares the process; when it is absent, the
                // process name stands in.
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                } else if (process.processName != null) {
                    // A process name may carry a ':' suffix for a separate process, and only the
                    // part before it is kept: 'com.example:remote' gives 'com.example'.
                    packages.add(process.processName.split(":")[0]);
                }
            }
        }
        // Integer.MAX_VALUE as the limit asks for every running service. Their packages join after
        // the process ones, so a duplicate keeps its process position.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service != null) {
                    packages.add(service.service.getPackageName());
                }
            }
        }
        return packages;
    }
}
