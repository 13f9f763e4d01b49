/*
 * A process-wide singleton flag that start sets once and isStarted reads; nothing here ever clears
 * it.
 */
package com.belrinex.plugin.weather.lockscreen;

import android.util.Log;

/**
 * Turns on the lock-screen features (unlock video ad and briefing) for this process run.
 */
public class LockScreenManager {

    private static final LockScreenManager INSTANCE = new LockScreenManager();

    private boolean started;

    public static LockScreenManager getInstance() {
        return INSTANCE;
    }

    /** ScreenReceiver passes an unlock on only once this run has started the features. */
    public boolean isStarted() {
        return started;
    }

    /**
     * Repeat calls do nothing, so the log line appears at most once per process.
     */
    public void start() {
        if (!started) {
            started = true;
            Log.d("LockScreenManager", "lock screen started");
        }
    }
}
