/*
 * Memory cache that never stores anything. put returns false, lookups and removals return null,
 * and size, capacity and hot ratio are all zero.
 */
package com.taobao.phenix.cache.memory;

import com.taobao.phenix.cache.Cache2;

/**
 * Null object pattern class, which works as an empty memory cache
 */

public class NoOpMemoryCache implements Cache2<String, BaseDrawableCache> {
    @Override
    public int maxSize() {
        return 0;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean put(int furnace, String key, BaseDrawableCache value) {
        return false;
    }

    @Override
    public float getHotRatio() {
        return 0.0f;
    }

    @Override
    public void resize(int furnace, float hotRatio) {
        // do nothing
    }

    @Override
    public void clear() {
        // do nothing
    }

    @Override
    public boolean trimToSize(int maxSize) {
        // There is never anything to evict, so trimming reports false.
        return false;
    }

    @Override
    public BaseDrawableCache get(String key) {
        // get and remove go through the public getEntry and removeEntry, so a subclass that
        // overrides those two methods changes both paths.
        return getEntry(key);
    }

    public BaseDrawableCache getEntry(String key) {
        return null;
    }

    @Override
    public BaseDrawableCache remove(String key) {
        return removeEntry(key);
    }

    public BaseDrawableCache removeEntry(String key) {
        return null;
    }
}
