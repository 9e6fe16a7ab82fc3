// Stand-in for the host app's generated registrar of its own web-container plugins; this build has no host plugins.
package com.taobao.plugin;

public final class PluginRegistrar {
    private PluginRegistrar() {
    }

    /** Registers the host's plugins with the web container: none here. */
    public static void register() {
    }
}
