// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

import android.content.Context;

import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Here init only records the settings and loads local JSON files, while the Orange SDK also
     * connects to its config server to fetch namespaces.
     */
    public void init(Context context, OConfig config) {
        GlobalConfig.context = context.getApplicationContext();
        if (config != null) {
            GlobalConfig.appKey = config.appKey;
            GlobalConfig.appVersion = config.appVersion;
            for (OConstant.ENV e : OConstant.ENV.values()) {
                if (e.getEnvMode() == config.env) GlobalConfig.envMode = e;
            }
        }
        ConfigCenter.getInstance().init(GlobalConfig.context);
    }

    /** Asks the config server for newer configs now (see ConfigCenter#checkUpdate). */
    public void forceCheckUpdate() {
        ConfigCenter.getInstance().checkUpdate();
    }

    public Map<String, String> getConfigs(String namespace) {
        return ConfigCenter.getInstance().getConfigs(namespace);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return ConfigCenter.getInstance().getConfig(namespace, key, defaultValue);
    }

    public void registerListener(String[] namespaces, s listener, boolean append) {
        ConfigCenter.getInstance().addListener(namespaces, listener, append);
    }

    public void registerListener(String[] namespaces, s listener) {
        ConfigCenter.getInstance().addListener(namespaces, listener, true);
    }

    public void registerListener(String[] namespaces, y listener, boolean append) {
        ConfigCenter.getInstance().addListener(namespaces, listener, append);
    }

    public void registerListener(String[] namespaces, y listener) {
        ConfigCenter.getInstance().addListener(namespaces, listener, true);
    }

    public void unregisterListener(String[] namespaces, Object listener) {
        ConfigCenter.getInstance().removeListener(namespaces, listener);
    }
}
