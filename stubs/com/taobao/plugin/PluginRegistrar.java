// Stand-in for the host app's generated registrar of its own web-container plugins.
package com.taobao.plugin;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.umipublish.extension.windvane.LiveVideoWvPlugin;

public final class PluginRegistrar {
    private PluginRegistrar() {
    }

    /** Registers the host's plugins with the web container, each under its class's simple name. */
    public static void register() {
        WVPluginManager.registerPlugin("LiveVideoWvPlugin", LiveVideoWvPlugin.class);
    }
}
