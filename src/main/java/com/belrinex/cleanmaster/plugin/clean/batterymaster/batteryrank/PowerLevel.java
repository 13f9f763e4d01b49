/*
 * Maps a whole percent onto five levels by fixed bounds.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank;

/**
 * Consumption level 1 (low) to 5 (high) of an app's share of the counted battery use.
 */
public class PowerLevel {

    public static int getLevel(int percent) {
        // Each bound is exclusive: 4 gives 1, 5 gives 2, 39 gives 4, and 40 or more gives 5.
        // Negative values give 1.
        if (percent < 5) {
            return 1;
        } else if (percent < 10) {
            return 2;
        } else if (percent < 20) {
            return 3;
        } else if (percent < 40) {
            return 4;
        }
        return 5;
    }
}
