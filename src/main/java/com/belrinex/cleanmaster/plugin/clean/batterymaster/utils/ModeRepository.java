/*
 * Lazily creates one shared repository, which asks its own PowerModeController for the preset
 * stored under ModeTool.KEY_SMART.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.utils;

import android.content.Context;

/**
 * Hands out the default mode: the balanced preset.
 */
public class ModeRepository {
    private static ModeRepository instance;
    private final PowerModeController controller;

    private ModeRepository() {
        controller = new PowerModeController();
    }

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ModeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ModeRepository();
        }
        return instance;
    }

    public Mode getDefaultMode() {
        return controller.loadMode(ModeTool.KEY_SMART);
    }
}
