package com.taobao.tao.flexbox.layoutmanager.container;

import java.util.HashMap;
import java.util.Map;

/**
 * Page descriptions already loaded, by render url, so a page opened again renders without loading.
 */
public class ContainerCache {
    private static final Map<String, Map> cache = new HashMap<String, Map>();

    public static synchronized Map get(String renderUrl) {
        return renderUrl == null ? null : cache.get(renderUrl);
    }

    public static synchronized void put(String renderUrl, Map dsl) {
        if (renderUrl != null && dsl != null) {
            cache.put(renderUrl, dsl);
        }
    }

    public static synchronized void remove(String renderUrl) {
        if (renderUrl != null) {
            cache.remove(renderUrl);
        }
    }
}
