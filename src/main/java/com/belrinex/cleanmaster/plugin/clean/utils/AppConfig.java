package com.belrinex.cleanmaster.plugin.clean.utils;

import com.gardetro.permission.core.PermissionConfig;

/**
 * App-wide settings.
 */
public class AppConfig {

    /**
     * The permissions the app asks PermissionClient about: 5 floating window, 11 auto-start,
     * 24 firewall (background run), 28 notifications.
     */
    public static final PermissionConfig PERMISSION_CONFIG = new PermissionConfig(5, 11, 24, 28);
}
