/*
 * One shared, eagerly created instance whose public, mutable fields callers read and write
 * directly, with no synchronization here.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.data;

import java.util.List;

/**
 * Settings of the app-selection screen: the remote config (its whitelist of packages, none until
 * one is delivered) and the local settings (selectMode 0 turns selection off).
 */
public class AppSelectionHolder {
    private static final AppSelectionHolder INSTANCE = new AppSelectionHolder();

    public final Config config = new Config();
    public final Settings settings = new Settings();

    public static AppSelectionHolder getInstance() {
        return INSTANCE;
    }

    public static class Config {
        /**
         * Null until assigned, so readers must handle a missing list.
         */
        public List<String> whitelist;
    }

    public static class Settings {
        public int selectMode = 1;
    }
}
