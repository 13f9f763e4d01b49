/*
 * Sorts an installed app into one of the TYPE values by its system flag.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank;

import android.content.pm.ApplicationInfo;

public class PackageInfoHelper {

    /** THIRD_APK: user-installed; SYSTEM_APK: system app; SYSTEM_BIN: system apps included. */
    public enum TYPE {
        THIRD_APK, SYSTEM_APK, SYSTEM_BIN
    }

    public static TYPE getType(ApplicationInfo info) {
        // Only FLAG_SYSTEM is tested, so the result is THIRD_APK or SYSTEM_APK and never
        // SYSTEM_BIN.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? TYPE.SYSTEM_APK : TYPE.THIRD_APK;
    }
}
