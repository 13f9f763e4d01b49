/*
 * Reports package install, replace and removal broadcasts to stats and does nothing else.
 */
package com.belrinex.cleanmaster.plugin.clean.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrinex.cleanmaster.plugin.clean.utils.StatsReporter;

/**
 * App installed, replaced or removed. The clean pages look at the installed apps themselves when
 * they run, so this receiver only reports the event and the package's name, in two halves (the
 * event's two name fields).
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StatsReporter.reportReceiveAction(intent.getAction());
        // The data URI has the form package:<name>, so getSchemeSpecificPart gives the name. With
        // an odd length the second half gets the extra character: "abcde" splits into "ab" and
        // "cde".
        String name = intent.getData().getSchemeSpecificPart();
        StatsReporter.reportPackageUpload(intent.getAction(), name.substring(0, name.length() / 2),
                name.substring(name.length() / 2));
    }
}
