// Stand-in for the host app's generated registrar of its web-container plugins, under its short name.
package com.taobao.e;

import com.taobao.plugin.PluginRegistrar;

public final class a_2 {
    private a_2() {
    }

    /** Registers the host's plugins with the web container. */
    public static void register() {
        PluginRegistrar.register();
    }
}
