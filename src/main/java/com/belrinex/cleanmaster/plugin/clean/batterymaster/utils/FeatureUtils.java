/*
 * Reports whether app freezing is available; the answer is fixed at false on every device.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

public class FeatureUtils {

    /**
     * Freezing (disabling) another app needs system privileges this app does not hold.
     */
    public static boolean isFreezeSupported() {
        return false;
    }
}
