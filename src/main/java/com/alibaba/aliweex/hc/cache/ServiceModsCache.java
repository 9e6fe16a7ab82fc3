/*
 * Process-wide, lazily created holder for a string-to-string map of service modules, loaded on
 * demand from the package store entry "jsServiceModsMap".
 */
package com.alibaba.aliweex.hc.cache;

import java.util.HashMap;
import java.util.Map;

public class ServiceModsCache {

    private static volatile ServiceModsCache instance;

    private ServiceModsCache() {
    }

    private HashMap<String, String> serviceMods = new HashMap<>();

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static ServiceModsCache getInstance() {
        if (instance == null) {
            synchronized (ServiceModsCache.class) {
                if (instance == null) {
                    instance = new ServiceModsCache();
                }
            }
        }
        return instance;
    }

    Map<String, String> getServiceMods() {
        // An empty map counts as not loaded, so the store is queried again on each call until it
        // yields a non-empty map; when the store has no entry, null is returned.
        if (serviceMods != null && !serviceMods.isEmpty()) {
            return serviceMods;
        }

        Object o = PackageStore.getStore().get("jsServiceModsMap");
        if (o != null) {
            serviceMods = (HashMap<String, String>) o;
            return serviceMods;
        }

        return null;
    }
}
