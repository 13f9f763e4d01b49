/*
 * Hands every caller a hold on one shared ClearImpl. The synchronized create lazily rebuilds it
 * when the cached one is absent, destroyed or tied to another application.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.sdk;

import android.content.Context;

import com.qihoo.cleandroid.sdk.ClearImpl;
import com.qihoo.cleandroid.sdk.i.IClear;

/**
 * Hands out the memory clear (running processes only). Every caller shares one instance and holds
 * it under its own name until it calls destroy(name). After the last release, or for another
 * application, a new one is made.
 */
public class ClearFactory {

    private static ClearImpl memoryClear;
    /** The application the instance belongs to. */
    private static Context owner;

    public static synchronized IClear create(Context context, String key) {
        Context app = context.getApplicationContext();
        // owner is compared by reference with the caller's application context, not with the
        // caller's context itself.
        if (memoryClear == null || memoryClear.isDestroyed() || owner != app) {
            memoryClear = new ClearImpl(context, 31);
            owner = app;
        }
        return memoryClear.hold(key);
    }
}
