// Stand-in for the script-plugin host: getPlugin() is null until the host hands in a loaded plugin through
// onPluginLoaded, which also tells the loaded-listener.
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

    /** Called by the host once it has loaded a script plugin. */
    public static void onPluginLoaded(Object loaded) {
        plugin = loaded;
        if (onLoadedListener != null) {
            onLoadedListener.onLoaded();
        }
    }
}
