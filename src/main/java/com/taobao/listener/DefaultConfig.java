package com.taobao.listener;

/**
 * Returns the given default for every key.
 */
final class DefaultConfig implements Config2 {
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Never reads the key, so any key, including null, gives the default.
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
