/*
 * Supplies the feature switch state and language code that ConfigManager2 returns.
 */
package com.taobao.qianniu.core.preference.config;

public interface ConfigSource {

    // 获取功能开关状态
    boolean isEnabled();

    // 获取当前系统语言
    String getLanguage();
}
