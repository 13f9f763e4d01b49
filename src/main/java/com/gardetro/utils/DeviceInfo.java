/*
 * Static helpers that read device and package facts, add query parameters to a URL and read a
 * stream into text. It also holds public static flags, permission arrays and broadcast action
 * names as shared state. The version getters return an empty string when the package lookup
 * throws.
 */
package com.gardetro.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrinex.cleanmaster.plugin.clean.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    public static String downloadUrlKey = "DOWNLOAD_URL";

    public static boolean adShown = false;

    public static boolean permissionShown = false;

    private static String androidIdCache;

    public static String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static String[] phoneStatePermissions = { Manifest.permission.READ_PHONE_STATE };

    public static String adShowReceiverAction = "if_show_ad_broadcast_receiver";

    public static String permissionReceiverAction = "if_show_permission_broadcast_receiver";

    public static String adFinishReceiverAction = "if_finish_ad_broadcast_receiver";

    /**
     * 获取Android ID
     *
     * @param context
     *            上下文
     * @return String Android ID
     */
    public static String getAndroidId(Context context) {
        // Only a non-empty cached value skips the lookup, so a null or empty result is fetched
        // again on the next call.
        if (TextUtils.isEmpty(androidIdCache)) {
            androidIdCache = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        return androidIdCache;
    }


    public static String getModel() {
        // Concatenating with "" turns a null MODEL into the text "null" instead of returning null.
        return Build.MODEL + "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER + "";
    }

    /**
     * 得到应用的版本号
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number turned into decimal text; ActiveReporter
            // sends it as "vc".
            return String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 得到应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf yields "null" when versionName is unset, which differs from the empty
            // string returned when the lookup throws.
            return String.valueOf(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将参数追加到url的查询参数中
     *
     * @param url    地址
     * @param params 后配置的参数
     * @return url
     */
    public static String appendParams(String url, HashMap<String, String> params) {
        // Keeps the existing parts of url, including any query, and adds the entries in HashMap
        // iteration order, which is unspecified.
        Uri.Builder builder = Uri.parse(url).buildUpon();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                String value = entry.getValue();
                // Blank values are sent as empty parameters instead of being dropped. The builder
                // encodes each value once; an entry that fails is skipped, and the rest are still
                // appended.
                if (StringUtils.isEmpty(value)) {
                    value = "";
                }
                builder.appendQueryParameter(entry.getKey(), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * inputstream -> string
     */
    public static String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // read returns -1 only at end of stream; decoding as UTF-8 once at the end keeps multibyte
        // characters split across 1024-byte chunks intact. The stream is left open for the caller.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toString("UTF-8");
    }
}
