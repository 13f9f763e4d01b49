/*
 * A singleton with one listener slot; setting a new listener replaces the old one, and passing
 * null clears it.
 */
package com.belrinex.launch;

import android.content.Intent;

/**
 * Holds the one listener told about the intents the app dispatches.
 */
public class IntentDispatcher {

    private static final IntentDispatcher INSTANCE = new IntentDispatcher();

    private IntentListener intentListener;

    public interface IntentListener {
        void onIntent(Intent intent);
    }

    public static IntentDispatcher getInstance() {
        return INSTANCE;
    }

    public void setIntentListener(IntentListener listener) {
        intentListener = listener;
    }
}
