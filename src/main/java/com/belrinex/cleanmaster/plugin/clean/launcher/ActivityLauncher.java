/*
 * Adds FLAG_ACTIVITY_NEW_TASK to the given intent, changing it in place, when the context is not
 * an activity, because Android requires a new task there.
 */
package com.belrinex.cleanmaster.plugin.clean.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a page from any context, in a new task when the context is not an activity.
 */
public class ActivityLauncher {

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
