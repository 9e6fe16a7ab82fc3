/*
 * In-memory LruCache of cache entries keyed by string; sizeOf keeps LruCache's default of 1, so
 * maxSize counts entries, and removals trigger no extra work.
 */
package com.taobao.alivfssdk.cache;

import androidx.collection.LruCache;

class MemoryLruCache extends LruCache<String, CacheEntry> {

    final CacheHost host;

    MemoryLruCache(CacheHost host, int maxSize) {
        super(maxSize);
        this.host = host;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
        // no op
    }

}
