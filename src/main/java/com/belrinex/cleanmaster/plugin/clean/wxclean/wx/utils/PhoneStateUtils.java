/*
 * Answers one yes/no question from the current audio mode and keeps no listener or stored state.
 */
package com.belrinex.cleanmaster.plugin.clean.wxclean.wx.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Phone call state, read from the audio mode (needs no permission).
 */
public class PhoneStateUtils {

    /** True while a phone or VoIP call is going on. */
    public static boolean isInCall(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // No audio service counts as not being in a call.
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        // MODE_IN_CALL covers telephony calls and MODE_IN_COMMUNICATION covers VoIP-style calls; a
        // ringing phone (MODE_RINGTONE) counts as not in a call.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
