/*
 * Keeps one reporter per process, created on the first getReporter call. Each report call sends
 * the given OAID and the app's package name as one stats event.
 */
package com.belrinex.cleanmaster;

import android.content.Context;

import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;

import java.util.HashMap;

/**
 * Reports the device's OAID, once it is known, as the stats event "oaid".
 */
public class OaidReporter {
    private static OaidReporter reporter;

    private final Context context;

    private OaidReporter(Context context) {
        // Keeps the application context, so the shared reporter does not hold on to whichever
        // activity first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized OaidReporter getReporter(Context context) {
        if (reporter == null) {
            reporter = new OaidReporter(context);
        }
        return reporter;
    }

    public void report(String oaid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oaid", oaid);
        map.put("pname", context.getPackageName());
        StatsReporter.onEvent("oaid", map);
    }
}
