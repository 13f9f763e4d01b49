// Stand-in for the script-plugin host: no script plugin is installed here, so getPlugin() is null and the
// loaded-listener is kept but never called.
package com.qihoo.script.plugin;

public final class ScriptPluginManager {

    public interface OnLoadedListener {
        void onLoaded();
    }

    private static Object plugin;
    private static OnLoadedListener onLoadedListener;

    private ScriptPluginManager() {
    }

    /** The loaded script plugin, or null while none is loaded. */
    public static Object getPlugin() {
        return plugin;
    }

    public static void setOnLoadedListener(OnLoadedListener listener) {
        onLoadedListener = listener;
    }
}
