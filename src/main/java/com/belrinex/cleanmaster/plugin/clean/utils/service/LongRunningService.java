/*
 * Runs at most one check per stored due time. onStartCommand compares now with SP_NEXT_SCAN_TIME,
 * moves that time on, and then runs two checks side by side. The running-app scan reports back
 * through a listener on the RunningAppScanner singleton, while a worker thread sizes WX_JUNK_DIRS
 * under the external storage root and posts its push to the main thread. Only the worker thread
 * stops the service, using this start's id.
 */
package com.belrinex.cleanmaster.plugin.clean.utils.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.RunningAppScanner;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ScanAppInfo;
import com.belrinex.cleanmaster.plugin.clean.utils.PrefUtils;
import com.belrinex.cleanmaster.plugin.clean.utils.PushReporter;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import java.io.File;
import java.util.List;

/**
 * The daily background check. CleanConfigApi sets its first time (SP_NEXT_SCAN_TIME, a day after
 * the scan config arrives) and starts it; the hourly alarm starts it again. Once that time has come
 * it moves the time on by a day, counts the battery-draining apps (RunningAppScanner) and the
 * WeChat junk on storage, and offers the battery push (1003) and the WeChat push (1002) to
 * PushReporter, whose window and quotas decide whether they show.
 */
public class LongRunningService extends Service {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** WeChat's cache folder under the shared storage root, the one the WeChat clean page empties. */
    static final String[] WX_JUNK_DIRS = {
            "Android/data/com.tencent.mm/cache",
    };

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        long nextScanTime = (long) PrefUtils.get("SP_NEXT_SCAN_TIME", 0L);
        long now = System.currentTimeMillis();
        // 0 means no time has been stored yet, so nothing runs until one is stored; a time still
        // in the future also ends this start.
        if (nextScanTime == 0 || now < nextScanTime) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Moved on before the checks run, so any further start within the day finds a future time
        // and stops; e.g. a check at 09:00 sets the next one to 09:00 the following day.
        PrefUtils.put("SP_NEXT_SCAN_TIME", now + DAY);

        final Context context = getApplicationContext();
        // The listener receives the scan's result and decides about the battery push; it is
        // registered before startScan so that it is in place when the result arrives.
        RunningAppScanner.getInstance().addListener(new RunningAppScanner.ScanCallback() {
            @Override
            public boolean handleEvent(int event, List<ScanAppInfo> data) {
                // The push needs at least SP_PUSH_SCAN_NUM running apps (from the scan config).
                int threshold = (int) PrefUtils.get("SP_PUSH_SCAN_NUM", 1);
                // With the default threshold of 1, any non-empty list passes; e.g. a threshold of
                // 3 and 5 apps offers the text "5" as the push content.
                if (event == 1 && data != null && !data.isEmpty() && data.size() >= threshold) {
                    PushReporter.getInstance().maybePush(context, String.valueOf(data.size()), 1003);
                }
                return true;
            }
        });
        RunningAppScanner.getInstance().startScan(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Measured off the main thread because it walks the whole folder tree.
                long wxJunk = getWxJunkSize(Environment.getExternalStorageDirectory());
                // Zero bytes, which is also the result when the folder is missing, offers no push.
                if (wxJunk > 0) {
                    final String size = FormatUtils.formatTrashSize(wxJunk);
                    // Offered on the main thread, where the battery push comes from, so that
                    // PushReporter takes the two in turn and keeps its spacing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PushReporter.getInstance().maybePush(context, size, 1002);
                        }
                    });
                }
                // Stopping with this start's id leaves the service running if a later start has
                // arrived in the meantime.
                stopSelf(startId);
            }
        }, "LongRunningService").start();
        return START_NOT_STICKY;
    }

    static long getWxJunkSize(File root) {
        long size = 0;
        for (String dir : WX_JUNK_DIRS) {
            // Each listed folder's size is added in; a missing folder counts as 0.
            size += sizeOf(new File(root, dir));
        }
        return size;
    }

    private static long sizeOf(File file) {
        // Only files add bytes; a folder's size is the sum of everything beneath it.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a missing or unreadable path, which counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
