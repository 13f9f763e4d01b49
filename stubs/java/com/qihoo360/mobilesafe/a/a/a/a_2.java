// Stand-in for the UI kit's package helper (obfuscated name kept as the code calls it):
// a(context, packageName) tells whether the package is installed, through the PackageManager.
package com.qihoo360.mobilesafe.a.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {

    public static boolean a(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
