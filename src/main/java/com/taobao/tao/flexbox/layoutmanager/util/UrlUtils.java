/*
 * A single shared instance joins group and key with a dot and asks the config adapter for that
 * key. It returns the value's text, or the default when the adapter gives null.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

/**
 * Grouped remote switches ("group.key") read through the engine's config adapter.
 */
public class UrlUtils {
    private static final UrlUtils INSTANCE = new UrlUtils();

    public static UrlUtils getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key, String defaultValue) {
        Object value = AdapterHub.getInstance().getConfigAdapter().fetch(group + "." + key, defaultValue);
        return value != null ? value.toString() : defaultValue;
    }
}
