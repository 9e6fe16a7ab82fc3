/*
 * Configuration lookup by key; DEFAULT answers every key with the caller's given default.
 */
package com.taobao.listener;

/**
 * Configuration API.
 */
public interface Config2 {
    Config2 DEFAULT = new DefaultConfig();

    boolean getBoolean(String key, boolean defaultValue);
    int getInt(String key, int defaultValue);
}
