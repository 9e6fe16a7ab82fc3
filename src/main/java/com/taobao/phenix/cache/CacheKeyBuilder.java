package com.taobao.phenix.cache;

/**
 * Subclasses build keys and paths; resolveIntValue ignores the key unless overridden.
 */
public abstract class CacheKeyBuilder {
    public abstract String buildKey(String unikey, String filepath);
    public abstract String buildPath(String rootDir, String unikey);
    /**
     * Resolves an int value for the given key; by default returns defaultValue.
     */
    public int resolveIntValue(String key, int defaultValue) {
        return defaultValue;
    }
}
