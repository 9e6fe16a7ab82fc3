/*
 * Builds the bitmap pool by reusing the memory cache itself when, on API 19 or later, that cache
 * is a BitmapPool. The pool is capped at poolSize or a quarter of the cache's maximum size. It
 * returns null while decode settings disable bitmap pooling.
 */
package com.taobao.phenix.config;

import android.os.Build;

import com.taobao.pexode.DecodeSettings;
import com.taobao.phenix.bitmap.BitmapPool;
import com.taobao.phenix.cache.Cache2;
import com.taobao.phenix.cache.memory.BaseDrawableCache;
import com.taobao.phenix.display.Phenix;

public class BitmapPoolBuilder {
    private Integer poolSize;
    private boolean built;
    private BitmapPool bitmapPool;

    public synchronized BitmapPool buildBitmapPool() {
        if (DecodeSettings.isBitmapPoolDisabled()) {
            return null;
        }
        // A null result is not cached here: while bitmapPool stays null, each call checks the
        // memory cache again.
        if (built && bitmapPool != null) {
            return bitmapPool;
        }
        built = true;
        if (bitmapPool == null) {
            Cache2<String, BaseDrawableCache> memCache = Phenix.getInstance().getMemCacheBuilder().getMemCache();
            if (Build.VERSION.SDK_INT >= 19 && memCache instanceof BitmapPool) {
                bitmapPool = (BitmapPool) memCache;
                // Example: a memory cache with maxSize 20971520 and no poolSize gets a pool limit
                // of 5242880.
                bitmapPool.setMaxSize(poolSize != null ? poolSize : memCache.maxSize() / 4);
            }
        } else {
            if (poolSize != null) {
                bitmapPool.setMaxSize(poolSize);
            }
        }
        return bitmapPool;
    }
}
