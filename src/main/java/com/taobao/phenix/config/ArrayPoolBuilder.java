/*
 * Builds one shared byte pool on the first buildPool call and registers a TrimCallback wrapping it
 * with Phenix's Context. Later calls return that same pool. The callback is unregistered when the
 * builder is finalized.
 */
package com.taobao.phenix.config;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;

import com.taobao.g.cache.ByteCache;
import com.taobao.phenix.display.Phenix;
import com.taobao.phenix.pool.BytesPool;

public class ArrayPoolBuilder {
    private Integer poolSize;
    private ByteCache pool;
    private boolean built;
    private ComponentCallbacks2 trimCallback;

    private ByteCache registerTrimCallback(ByteCache pool) {
        Context context = Phenix.getInstance().getContext();
        // Registration happens only when Phenix has a Context and the API level is at least 14.
        // Otherwise the pool is returned with no callback and trimCallback stays null.
        if (context != null && Build.VERSION.SDK_INT >= 14) {
            trimCallback = new TrimCallback(this, pool);
            context.registerComponentCallbacks(trimCallback);
        }
        return pool;
    }

    public synchronized ByteCache buildPool() {
        if (built) {
            return pool;
        }
        // built is set before the pool is created or resized, so only the first call does this
        // work.
        built = true;
        if (pool == null) {
            // With no poolSize, the capacity is 1 << 20 = 1048576 bytes.
            pool = new BytesPool(poolSize != null ? poolSize : (1 << 20)); /* default 1M for pool */
        } else {
            if (poolSize != null) {
                // A pool that is already present keeps its contents and is only resized when
                // poolSize was given.
                pool.resize(poolSize);
            }
        }
        return registerTrimCallback(pool);
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            Context context = Phenix.getInstance().getContext();
            if (context == null || trimCallback == null) {
                return;
            }
            context.unregisterComponentCallbacks(trimCallback);
            return;
        }

        Context context = Phenix.getInstance().getContext();
        if (context == null || trimCallback == null) {
            return;
        }
        context.unregisterComponentCallbacks(trimCallback);
    }
}
