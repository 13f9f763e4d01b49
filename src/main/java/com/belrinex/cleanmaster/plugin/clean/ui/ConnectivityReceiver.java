/*
 * Turns network-change broadcasts into a Wi-Fi push request. Every broadcast is reported.
 * PushReporter is asked for push 1001 only when the active network is a connected Wi-Fi, and the
 * request carries the network's name. getSsid reads that name from WifiManager and strips its
 * quotes.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belrinex.cleanmaster.plugin.clean.utils.PushReporter;
import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;

/**
 * Network changes. When the active network is a connected Wi-Fi, the Wi-Fi push (type 1001) is
 * offered with the network's name; PushReporter decides by its time window and quotas whether it
 * shows, so the several broadcasts of one connection give at most one push.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StatsReporter.reportReceiveAction(intent.getAction());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both end in the return below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        PushReporter.getInstance().maybePush(context, getSsid(context), 1001);
    }

    /**
     * The connected network's name without the quotes Android puts around it; empty when the
     * system does not tell it.
     */
    private static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // UNKNOWN_SSID is what Android reports when the name is withheld from the app; it becomes
        // an empty name like a null one.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check keeps a lone quote character from making an invalid range. A name
        // reported as "Home" with quotes, 6 characters, becomes Home through substring(1, 5).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
