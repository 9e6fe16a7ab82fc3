/*
 * Keeps disk caches keyed by priority, accepting only the priorities in a fixed list and lazily
 * filling each one with a NullDiskCache.
 */
package com.taobao.phenix.cache.disk;

import android.annotation.SuppressLint;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Using HashMap as container to store all the DiskCache.
 */
public class DefaultDiskCacheRegistry implements DiskCacheRegistry {
    /**
     * Only priorities in this array are accepted, so getCache returns null for any other value.
     */
    private final int[] priorities = new int[] { 17 };
    @SuppressLint("UseSparseArrays")
    private Map<Integer, DiskCache> caches = new HashMap<>();

    private synchronized DiskCache getOrCreate(int priority) {
        DiskCache cache = caches.get(priority);
        // The first lookup of a priority stores a new cache, so later calls get that same
        // instance.
        if (cache == null) {
            cache = new NullDiskCache(priority);
            caches.put(priority, cache);
        }
        return cache;
    }

    @Override
    public synchronized Collection<DiskCache> getAllCaches() {
        for (int priority : priorities) {
            getOrCreate(priority);
        }

        // The values view is backed by the map, so it reflects any later insertions.
        return caches.values();
    }

    @Override
    public synchronized DiskCache getCache(int priority) {
        for (int thePriority : priorities) {
            if (thePriority == priority) {
                return getOrCreate(priority);
            }
        }

        return null;
    }
}
