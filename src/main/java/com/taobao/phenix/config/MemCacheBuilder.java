/*
 * Builds the in-memory drawable cache once and requires Phenix's Context to be set first. A cache
 * that is already present is resized only when the requested size or hot ratio differs from its
 * current values. Otherwise a new LruMemoryCache is created with a size derived from the heap
 * limit and memory class, and a hot ratio of 0.2. Either way a MemCacheTrimCallback is registered
 * with the Context, and finalize unregisters it. getMemCache returns the cache without triggering
 * a build.
 */
package com.taobao.phenix.config;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;

import com.taobao.g.cache.Preconditions;
import com.taobao.phenix.cache.Cache2;
import com.taobao.phenix.cache.memory.BaseDrawableCache;
import com.taobao.phenix.cache.memory.LruMemoryCache;
import com.taobao.phenix.display.Phenix;

public class MemCacheBuilder {
    private Cache2<String, BaseDrawableCache> memCache;
    private Integer maxSize;
    private Float sizeRatio;
    private boolean built;
    private Context mContext;
    private ComponentCallbacks2 trimCallback;

    private Cache2<String, BaseDrawableCache> attachTrimCallback(Cache2<String, BaseDrawableCache> memCache) {
        // No null check on mContext is needed here because buildMemCache has already checked it.
        if (Build.VERSION.SDK_INT >= 14) {
            trimCallback = new MemCacheTrimCallback(this, memCache);
            mContext.registerComponentCallbacks(trimCallback);
        }
        return memCache;
    }

    private static int computeDefaultCacheSize(Context context) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        // Takes the smaller of the VM heap limit and the memory class in bytes. With no
        // ActivityManager the size becomes 0, which falls into the 6 MB tier.
        long size = Math.min(maxMemory, am != null ?  1024 * 1024 * am.getMemoryClass() : 0);
        // Below 32 MB gives 6 MB, below 64 MB gives 10 MB, and anything larger gives one fifth,
        // all capped at 35 MB. Example: a 128 MB class gives about 25.6 MB, and a 256 MB class
        // gives 51.2 MB, which is capped to 35 MB.
        return Math.min(
                35 * 1024 * 1024, // 35M
                size < 32 * 1024 * 1024 // < 32M
                        ? 6 * 1024 * 1024 // 6M
                        : size < 64 * 1024 * 1024 // < 64M
                            ? 10 * 1024 * 1024 // 10M
                            : (int)(size / 5)
        );
    }

    public synchronized Cache2<String, BaseDrawableCache> buildMemCache() {
        if (built) {
            return memCache;
        }
        mContext = Phenix.getInstance().getContext();
        // The check runs before built is set, so if it throws, a later call can still build once a
        // Context exists.
        Preconditions.checkNotNull(mContext, "Phenix.with(Context) hasn't been called before MemCacheBuilder building");
        built = true;
        if (memCache != null) {
            int oldSize = memCache.maxSize();
            float oldRatio = memCache.getHotRatio();
            int newMaxSize = maxSize != null ? maxSize : oldSize;
            float newRatio = sizeRatio != null ? sizeRatio : oldRatio;
            // Ratios are compared with a 0.0001 tolerance, so tiny float differences do not cause
            // a resize.
            if (oldSize != newMaxSize || Math.abs(oldRatio - newRatio) >= 0.0001) {
                memCache.resize(newMaxSize, newRatio);
            }
            return attachTrimCallback(memCache);
        }
        if (maxSize == null) {
            maxSize = computeDefaultCacheSize(mContext);
        }
        if (sizeRatio == null) {
            sizeRatio = 0.2f;
        }
        memCache = new LruMemoryCache(maxSize, sizeRatio);
        return attachTrimCallback(memCache);
    }

    /* package */
    Cache2<String, BaseDrawableCache> getMemCache() {
        // Returns null until a cache has been set or built.
        return memCache;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            if (trimCallback != null) {
                mContext.unregisterComponentCallbacks(trimCallback);
            }
            return;
        }

        if (trimCallback == null) {
            return;
        }
        mContext.unregisterComponentCallbacks(trimCallback);
    }
}
