/*
 * Four save-mode choices, with a reader that never fails and falls back to NONE.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

/**
 * The save mode chosen on the power-save screen, stored by its toString() text.
 */
public enum SaveMode {
    NONE, SMART, LIMITE, DIY;

    /**
     * Reads back a toString() text; null, "" or an unknown text is NONE.
     */
    public static SaveMode convert(String name) {
        if (name != null) {
            for (SaveMode mode : values()) {
                // The match is exact and case-sensitive: 'smart' is not SMART and falls through to
                // NONE.
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
        }
        return NONE;
    }
}
