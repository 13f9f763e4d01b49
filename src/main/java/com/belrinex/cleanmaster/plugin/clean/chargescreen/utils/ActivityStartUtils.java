/*
 * Starts an activity from any context and writes the caller's tag and the target component to the
 * debug log first.
 */
package com.belrinex.cleanmaster.plugin.clean.chargescreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts a page from any context; tag names the caller in the log.
 */
public class ActivityStartUtils {

    public static void startActivity(Context context, Intent intent, String tag) {
        if (!(context instanceof Activity)) {
            // Without this flag, starting from a non-activity context such as the application
            // throws, because there is no task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Log.d("ActivityStartUtils", tag + " start " + intent.getComponent());
        context.startActivity(intent);
    }
}
