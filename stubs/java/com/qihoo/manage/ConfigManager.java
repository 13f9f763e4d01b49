// Stand-in for the management SDK's remote configuration manager: the single instance handed to its service facade.
package com.qihoo.manage;

public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
