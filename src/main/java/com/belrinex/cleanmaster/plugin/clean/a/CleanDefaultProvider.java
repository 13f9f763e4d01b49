/*
 * Static accessor for a PluginCleanDefault reference; getDefault returns null.
 */
package com.belrinex.cleanmaster.plugin.clean.a;

public class CleanDefaultProvider {

    public static PluginCleanDefault getDefault() {
        return null;
    }
}
