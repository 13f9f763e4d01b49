package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;

/**
 * App installed, replaced or removed. The clean pages look at the installed apps themselves when
 * they run, so this receiver only reports the event.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StatsReporter.reportReceiveAction(intent.getAction());
    }
}
