/*
 * Reads CHANNEL from the application's meta-data through PackageManager and returns it as text.
 * Missing meta-data, a missing key or a failed lookup all give an empty string.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's meta-data "CHANNEL".
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // Meta-data keeps numeric values as numbers, so String.valueOf turns an Integer
                // 1001 into "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
