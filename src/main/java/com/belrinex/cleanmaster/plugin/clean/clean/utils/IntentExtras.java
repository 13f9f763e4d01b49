/*
 * Wraps Intent.getIntExtra so that a null intent or any exception while reading yields the
 * caller's default instead.
 */
package com.belrinex.cleanmaster.plugin.clean.clean.utils;

import android.content.Intent;

/**
 * Reads intent extras without letting a null intent or a bad parcel end the caller.
 */
public class IntentExtras {

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        // Only Exception subclasses are caught, so an Error still propagates.
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            // An extra that cannot be unparcelled counts as absent.
            return defaultValue;
        }
    }
}
