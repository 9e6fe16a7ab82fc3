/*
 * Passes each memory-cache event to the Phenix memory pool's bitmap pool, looked up on every
 * event. Events are dropped when that pool is null.
 */
package com.taobao.phenix.cache.memory;

import com.taobao.phenix.bitmap.BitmapPool;
import com.taobao.phenix.display.Phenix;

final class CacheEvictionForwarder implements MemoryCacheEvent.Listener{
    @Override
    public void onEvent(MemoryCacheEvent event) {
        BitmapPool bitmapPool = Phenix.inst().getMemoryPool().getBitmapPool();
        if (bitmapPool != null) {
            bitmapPool.onEvent(event);
        }
    }
}
