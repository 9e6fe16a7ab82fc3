package com.taobao.phenix.cache.disk;

import java.util.Collection;

/**
 * The container of {@link DiskCache} instances, looked up by priority.
 */
public interface DiskCacheRegistry {
    Collection<DiskCache> getAllCaches();
    /**
     * Returns null for a priority the registry does not support.
     */
    DiskCache getCache(int priority);
}
