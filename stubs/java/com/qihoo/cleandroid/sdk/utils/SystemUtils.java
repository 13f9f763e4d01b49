// Stand-in for the cleaning SDK: system helpers.
package com.qihoo.cleandroid.sdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SystemUtils {

    /** The installed app's label; the package name itself when it is not installed ("" for null). */
    public static String getAppName(String packageName, PackageManager pm) {
        if (packageName == null) {
            return "";
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (Exception e) {
        }
        return packageName;
    }
}
