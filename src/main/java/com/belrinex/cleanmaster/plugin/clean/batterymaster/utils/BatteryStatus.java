/*
 * Answers state queries for the mode screens through one shared instance per application context.
 * Each getter reads the system setting or service at call time, so nothing is cached between
 * calls.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads the radio states the modes cover: mobile network, airplane mode, mobile data, Wi-Fi.
 */
public class BatteryStatus {
    /** Settings.Global key of the mobile-data switch. */
    static final String MOBILE_DATA = "mobile_data";

    private final Context context;

    private BatteryStatus(Context context) {
        // Holding only the application context keeps the shared instance from holding an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static class BatteryHolder {
        private static BatteryStatus instance;

        /**
         * synchronized makes concurrent first calls build a single instance; a different
         * application context replaces the stored one.
         */
        public static synchronized BatteryStatus getInstance(Context context) {
            // one instance per application
            if (instance == null || instance.context != context.getApplicationContext()) {
                instance = new BatteryStatus(context);
            }
            return instance;
        }
    }

    public boolean isMobileNetworkSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean isAirplaneModeOn() {
        // A missing setting reads as 0, so airplane mode then counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /** 1 when mobile data is on, 0 when off. */
    public int getMobileDataState() {
        return Settings.Global.getInt(context.getContentResolver(), MOBILE_DATA, 0);
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int getWifiState() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Without a Wi-Fi service the state reads as WIFI_STATE_UNKNOWN instead of throwing.
        return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
    }
}
