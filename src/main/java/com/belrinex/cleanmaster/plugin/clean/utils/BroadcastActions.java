/*
 * Gathers three things: broadcast action and key constants, dp/px conversion, and getters for the
 * device facts sent with requests (id, brand, model, app version, OS, screen density, network).
 * Most getters forward to DeviceInfo. getPpi and getNetworkType take their context from
 * ContextHolder instead of a parameter, and getPushToken reads the shared store through PrefUtils.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils.ContextHolder;
import com.gardetro.utils.DeviceInfo;
import com.gardetro.utils.Md5Utils;

/**
 * Broadcast actions and keys of the app, and the device facts sent with its requests.
 */
public class BroadcastActions {

    /** Hides the permission warning icon on the home page. */
    public static final String ACTION_HIDE_PERMISSION_ICON =
            "com.belrinex.cleanmaster.plugin.clean.ACTION_HIDE_PERMISSION_ICON";
    /** Closes the battery-saver pages. */
    public static final String ACTION_FINISH = "com.belrinex.cleanmaster.plugin.clean.ACTION_FINISH";
    /** Flag set once the home page has run its first scan. */
    public static final String KEY_SCAN_FLAG = "KEY_SCAN_FLAG";

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, which becomes 10.
        return (int) (px / density + 0.5f);
    }

    /** The ad provider's name as used in stats event names ("csj", "gdt", "baidu"). */
    public static String getProviderName(Object provider) {
        // Any object works because its toString is used; for example, a value whose text is "CSJ"
        // becomes "csj". null gives "unknown".
        return provider == null ? "unknown" : String.valueOf(provider).toLowerCase();
    }

    /** An id of this device that stays the same across starts: the MD5 of the Android id. */
    public static String getUniqueId(Context context) {
        return Md5Utils.md5Hex(DeviceInfo.getAndroidId(context));
    }

    /** The push token the push service stored, empty while there is none. */
    public static String getPushToken(Context context) {
        return (String) PrefUtils.get("SP_PUSH_TOKEN", "");
    }

    /**
     * Returns exactly the same value as getUniqueId.
     */
    public static String getM2(Context context) {
        return getUniqueId(context);
    }

    public static String getBrand() {
        return DeviceInfo.getManufacturer();
    }

    public static String getModel() {
        return DeviceInfo.getModel();
    }

    public static String getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        // The user-visible release string, not the API level number.
        return Build.VERSION.RELEASE;
    }

    /** The screen density in dots per inch. */
    public static String getPpi() {
        return String.valueOf(ContextHolder.getContext().getResources().getDisplayMetrics().densityDpi);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not connected all count
        // as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only TYPE_WIFI gives "wifi". Every other connected type, ethernet included, is reported
        // as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
