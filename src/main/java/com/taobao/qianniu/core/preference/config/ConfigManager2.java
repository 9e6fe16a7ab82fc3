/*
 * Answers the feature switch and language queries through one eager singleton, delegating each
 * call to the held ConfigSource when it is non-null and otherwise defaulting to enabled and "zh".
 */
package com.taobao.qianniu.core.preference.config;

/**
 * 功能配置管理类
 */
public class ConfigManager2 {

    private static final ConfigManager2 instance = new ConfigManager2();
    private ConfigSource source;

    private ConfigManager2() {}

    public static ConfigManager2 getInstance() {
        return instance;
    }

    // 功能开关状态
    public boolean isEnabled() {
        if (source != null) {
            return source.isEnabled();
        }
        return true;
    }


    public String getLanguage() {
        if (source != null) {
            return source.getLanguage();
        }
        return "zh";
    }
}
