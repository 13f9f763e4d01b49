// Stand-in for the plugin host: hands out the plugin's single default binder, the app's own
// CleanDefaultImpl, which the host would otherwise fetch through the plugin's provider.
package com.qihoo360.replugin;

import com.belrinex.cleanmaster.plugin.clean.a.CleanDefaultImpl;

public final class CustomPlugin {

    private static CleanDefaultImpl cleanDefaultBinder;

    private CustomPlugin() {
    }

    public static synchronized CleanDefaultImpl getCleanDefaulBinder() {
        if (cleanDefaultBinder == null) {
            cleanDefaultBinder = new CleanDefaultImpl();
        }
        return cleanDefaultBinder;
    }
}
