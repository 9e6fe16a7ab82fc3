/*
 * Looks up string settings through a static provider assigned from outside, falling back to a
 * default.
 */
package com.taobao.gpuviewx;

public class GpuViewConfig {
    public interface ConfigProvider {
        String getConfig(String key);
    }

    public static ConfigProvider configProvider;

    /**
     * With no provider set, or a provider that returns null, defaultValue comes back; any non-null
     * answer wins.
     */
    public static String getConfigOrDefault(String key, String defaultValue) {
        String value = defaultValue;
        if (configProvider != null) {
            value = configProvider.getConfig(key);
            if (value == null) {
                value = defaultValue;
            }
        }
        return value;
    }
}
