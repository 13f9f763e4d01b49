/*
 * Service that holds the notification's state, the last junk size and the isNewMin priority flag.
 * Both starting and binding read isNewMin and repost the notification. A bound client changes the
 * junk size through updateNotification. Every path ends in showNotification, which rebuilds the
 * whole notification under one id.
 */
package com.belrinex.cleanmaster.plugin.clean.notifservice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the ongoing notification up. Started by CleanApplication and bound by MainFragment, which
 * sends the junk size through updateNotification(Intent{notifCleanNum, notifCleanUnit}).
 */
public class NotificationService extends Service {

    public class LocalBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    /**
     * Local binder: clients in the same process call getService and then updateNotification
     * directly.
     */
    private final LocalBinder binder = new LocalBinder();

    /**
     * Shown until a client sends a size; these values are also what updateNotification keeps when
     * an extra is missing.
     */
    private String cleanNum = "0";
    private String cleanUnit = "KB";
    private boolean isNewMin = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent, as a sticky restart delivers, leaves isNewMin at its current value.
            isNewMin = intent.getBooleanExtra("isNewMin", isNewMin);
        }
        showNotification();
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // then reposts the notification.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binding intent is read the same way as the start intent, so a bind can also change
        // the priority.
        isNewMin = intent.getBooleanExtra("isNewMin", isNewMin);
        showNotification();
        return binder;
    }

    /**
     * Shows the junk size the intent carries; a missing extra keeps the last value.
     */
    public void updateNotification(Intent intent) {
        String num = intent.getStringExtra("notifCleanNum");
        String unit = intent.getStringExtra("notifCleanUnit");
        if (num != null) {
            cleanNum = num;
        }
        if (unit != null) {
            cleanUnit = unit;
        }
        showNotification();
    }

    private void showNotification() {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NotificationHelper.NOTIFICATION_ID,
                NotificationHelper.build(this, cleanNum, cleanUnit, isNewMin));
    }

    /**
     * Cancelling here keeps the notification from outliving the service.
     */
    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NotificationHelper.NOTIFICATION_ID);
        super.onDestroy();
    }
}
