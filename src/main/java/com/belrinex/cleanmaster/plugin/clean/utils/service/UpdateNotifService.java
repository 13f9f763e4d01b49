/*
 * Forwards one start to NotificationService and ends its own start at once.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belrinex.cleanmaster.plugin.clean.notifservice.NotificationService;

/**
 * Started when the clean page opens: it has NotificationService show the ongoing notification
 * again (each start of that service re-posts it) and stops.
 */
public class UpdateNotifService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, NotificationService.class));
        // Stops right after the hand-off so nothing keeps this service alive, and START_NOT_STICKY
        // stops the system from recreating it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
