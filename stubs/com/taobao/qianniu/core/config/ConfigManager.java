// Stand-in for outside code: the host app's environment settings (online, pre-release, daily).
package com.taobao.qianniu.core.config;

/** Which server environment the app talks to; this build always runs against production. */
public class ConfigManager {
    public enum Environment {
        PRODUCT,
        PRERELEASE,
        DAILY
    }

    private static final ConfigManager INSTANCE = new ConfigManager();

    private Environment environment = Environment.PRODUCT;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Environment getEnvironment() {
        return environment;
    }
}
