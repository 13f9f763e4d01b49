// Stand-in for the stats SDK's device-id helper: m2 is the MD5 (hex) of the device's ANDROID_ID.
package com.qihoo.manage;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public final class QdasHelper {

    private QdasHelper() {
    }

    public static String getM2() {
        Context context = ManageSdk.context();
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
