/*
 * Reports screen broadcasts and relays unlocks inside the process through LocalBroadcastManager,
 * but only while LockScreenManager is started.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;
import com.belrinex.plugin.weather.lockscreen.LockScreenManager;

/**
 * Screen on/off and unlock. An unlock (USER_PRESENT) is passed on inside the process as the local
 * broadcast com.gardetro.clean.UNLOCK, which CleanApplication's UnlockReceiver turns into
 * LockScreenBriefingUtil.onUnlock(), once LockScreenManager has been started.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * A receiver for this action must register with LocalBroadcastManager using the same string; a
     * system-wide registration never sees it.
     */
    public static final String ACTION_UNLOCK = "com.gardetro.clean.UNLOCK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        StatsReporter.reportReceiveAction(action);
        // Screen on and off are only reported; an unlock while LockScreenManager is not started
        // sends nothing.
        if (Intent.ACTION_USER_PRESENT.equals(action) && LockScreenManager.getInstance().isStarted()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UNLOCK));
        }
    }
}
