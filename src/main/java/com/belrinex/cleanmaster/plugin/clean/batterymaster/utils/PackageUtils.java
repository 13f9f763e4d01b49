/*
 * Helpers around PackageManager and the system uninstall screen: start an uninstall for a package
 * name, and read a package's first install and last update times from the application context.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;

public class PackageUtils {

    public static void uninstallApp(Context context, String pkgName) {
        // Request code 0 is used when the caller does not need the result.
        uninstallAppForResult(context, pkgName, 0);
    }

    public static void uninstallAppForResult(Context context, String pkgName, int reqCode) {
        try {
            Uri packageURI = Uri.fromParts("package", pkgName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // An Activity context gets the result in onActivityResult with reqCode; any other
            // context must add FLAG_ACTIVITY_NEW_TASK, since starting an activity from outside an
            // Activity requires a new task.
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(uninstallIntent, reqCode);
            } else {
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(uninstallIntent);
            }
        } catch (Exception e) {
            // A failure to start the uninstall screen is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static long getFirstInstallTime(String packageName) {
        PackageManager packageManager = CleanApplication.getAppContext().getPackageManager();

        try {
            PackageInfo packageInfo = packageManager
                .getPackageInfo(packageName, PackageManager.GET_META_DATA);
            // Milliseconds since the epoch, as PackageInfo reports it.
            return packageInfo.firstInstallTime;
        } catch(PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // -1 means the package is not installed; getLastUpdateTime uses the same convention.
        return -1;
    }

    public static long getLastUpdateTime(String packageName) {
        PackageManager packageManager = CleanApplication.getAppContext().getPackageManager();

        try {
            PackageInfo packageInfo = packageManager
                .getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return packageInfo.lastUpdateTime;
        } catch(PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return -1;
    }
}
