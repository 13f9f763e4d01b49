/*
 * Receives power and screen broadcasts only to count them in stats; it changes no state.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;

/**
 * Power connected/disconnected and screen on/off. The app reads the charging state itself when it
 * needs it (LockScreenBriefingUtil.isOnBattery), so this receiver only reports the event.
 */
public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action is reported the same way, by its action string.
        StatsReporter.reportReceiveAction(intent.getAction());
    }
}
