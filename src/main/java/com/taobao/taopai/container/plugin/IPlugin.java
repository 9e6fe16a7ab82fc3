package com.taobao.taopai.container.plugin;

/**
 * A named action a module can run through the session; the result comes back through the
 * callback.
 */
public interface IPlugin {

    String getName();

    void excute(Object data, PluginCallback callback);

    interface PluginCallback {
        void callback(Object result);
    }
}
