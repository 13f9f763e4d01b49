/*
 * Small helpers: a connectivity check, and stats calls forwarded to StatsAgent and StatsReporter.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.manage.StatsAgent;

import java.util.HashMap;

/**
 * Network state and plain stats events.
 */
public class StatsUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; a null manager gives
        // false.
        return info != null && info.isConnected();
    }

    /** Records an event that carries no fields. */
    public static void onEvent(Context context, String event) {
        // A new empty map is passed on each call, so events never share field maps.
        StatsAgent.onEvent(event, new HashMap<String, String>());
    }

    /** Records that a page was shown. */
    public static void reportPage(Context context, String page) {
        // Forwards to StatsReporter.reportPageShow with the page name as given.
        StatsReporter.reportPageShow(page);
    }
}
