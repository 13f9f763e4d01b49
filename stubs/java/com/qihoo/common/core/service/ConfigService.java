// Stand-in for the service-facade SDK: static holder of the bound config service implementation.
package com.qihoo.common.core.service;

import com.qihoo.manage.ConfigManager;

public final class ConfigService {

    /** The implementation bound by the application at start. */
    public static IConfigService impl;

    /** The manager the bound service works with. */
    private static ConfigManager configManager;

    public static void setConfigManager(ConfigManager manager) {
        configManager = manager;
    }

    private ConfigService() {
    }
}
