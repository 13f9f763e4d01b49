/*
 * Holds one full set of device settings and turns it into and back from ';;'-separated text.
 * makeString writes the ten fields in a fixed order and parseFromString reads them back in that
 * same order, so the two must change together. The copy constructor gives an independent Mode that
 * can be edited without touching the source.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.text.TextUtils;

/**
 * One set of device settings. Its string form is
 * mBR;;mSCTimer;;mVB;;mGSM;;mWIFI;;mBT;;mSYNC;;mFB;;mNAME;;mKEY, the form of the presets in
 * PowerModeController.loadMode.
 */
public class Mode {
    private static final String SEPARATOR = ";;";

    public String mNAME;
    public String mKEY;
    /** Brightness in percent, 0 to 100; -1 means automatic. */
    public int mBR;
    /** Screen-off timeout in seconds. */
    public int mSCTimer;
    /** Ringer vibrate setting: 0 off, 1 always, 2 only when silent. */
    public int mVB;
    /**
     * Boxed, unlike the other switches; parsing always stores a non-null value here.
     */
    public Boolean mGSM = false;
    public boolean mWIFI;
    public boolean mBT;
    public boolean mSYNC;
    public boolean mFB;

    public Mode() {
    }

    public Mode(Mode other) {
        mNAME = other.mNAME;
        mKEY = other.mKEY;
        mBR = other.mBR;
        mSCTimer = other.mSCTimer;
        mVB = other.mVB;
        mGSM = other.mGSM;
        mWIFI = other.mWIFI;
        mBT = other.mBT;
        mSYNC = other.mSYNC;
        mFB = other.mFB;
    }

    public String makeString() {
        // The field order here is the stored format. Only the literal text true, in any case,
        // reads back as true.
        return mBR + SEPARATOR + mSCTimer + SEPARATOR + mVB + SEPARATOR + mGSM + SEPARATOR + mWIFI
                + SEPARATOR + mBT + SEPARATOR + mSYNC + SEPARATOR + mFB + SEPARATOR + mNAME
                + SEPARATOR + mKEY;
    }

    /**
     * Returns null for an empty string or one not in the makeString form.
     */
    public static Mode parseFromString(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so a mode with an empty key still splits into
        // ten parts. A name or key that contains ';;' adds parts and fails the count.
        String[] parts = data.split(SEPARATOR, -1);
        if (parts.length != 10) {
            return null;
        }
        try {
            Mode mode = new Mode();
            mode.mBR = Integer.parseInt(parts[0]);
            mode.mSCTimer = Integer.parseInt(parts[1]);
            mode.mVB = Integer.parseInt(parts[2]);
            // parseBoolean never throws: any text other than true gives false.
            mode.mGSM = Boolean.parseBoolean(parts[3]);
            mode.mWIFI = Boolean.parseBoolean(parts[4]);
            mode.mBT = Boolean.parseBoolean(parts[5]);
            mode.mSYNC = Boolean.parseBoolean(parts[6]);
            mode.mFB = Boolean.parseBoolean(parts[7]);
            mode.mNAME = parts[8];
            mode.mKEY = parts[9];
            return mode;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
