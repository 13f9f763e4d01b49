/*
 * Each start of this service only forwards a start to LongRunningService, which decides for itself
 * whether to run its check.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Companion of LongRunningService, started by CleanApplication and the clean page: it starts
 * LongRunningService (which runs the daily check when its time has come) and stays started.
 */
public class HelpLongRunningService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, LongRunningService.class));
        // START_STICKY has the system recreate this service after its process is killed, and that
        // start reaches LongRunningService again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
