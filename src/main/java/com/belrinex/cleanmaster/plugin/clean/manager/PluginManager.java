/*
 * Keeps one instance, built when the class loads, whose application is null until init stores one;
 * a later init replaces it.
 */
package com.belrinex.cleanmaster.plugin.clean.manager;

import android.app.Application;

/**
 * Holds the application the plugin runs in.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private Application application;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }
}
