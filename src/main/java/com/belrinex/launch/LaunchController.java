/*
 * A singleton whose onDialogLaunch writes the current time into its only field.
 */
package com.belrinex.launch;

/**
 * Keeps the time a dialog-style page was last launched.
 */
public class LaunchController {

    private static final LaunchController INSTANCE = new LaunchController();

    /**
     * 0 until onDialogLaunch is first called.
     */
    private long lastDialogLaunchTime;

    public static LaunchController getInstance() {
        return INSTANCE;
    }

    public void onDialogLaunch() {
        lastDialogLaunchTime = System.currentTimeMillis();
    }
}
