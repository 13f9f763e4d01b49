/*
 * Uses the same lazy shared-instance pattern as ClearFactory, but ClearImpl is built with only a
 * context. The class lock makes the check and the rebuild atomic across threads.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.trashclear;

import android.content.Context;

import com.qihoo.cleandroid.sdk.ClearImpl;
import com.qihoo.cleandroid.sdk.i.IClear;

/**
 * Hands out the junk clear (every category). The home page, the detail screen and the clean
 * screen share one instance, so they see the same scan result and selection; each holds it under
 * its own name until it calls destroy(name). After the last release, or for another
 * application, a new one is made.
 */
public class TrashClearHelper {

    private static ClearImpl trashClear;
    /** The application the instance belongs to. */
    private static Context owner;

    public static synchronized IClear obtainClear(Context context, String key) {
        Context app = context.getApplicationContext();
        if (trashClear == null || trashClear.isDestroyed() || owner != app) {
            trashClear = new ClearImpl(context);
            owner = app;
        }
        // TrashClearPresenter takes its hold here under its KEY and releases the same key in its
        // destroy().
        return trashClear.hold(key);
    }
}
