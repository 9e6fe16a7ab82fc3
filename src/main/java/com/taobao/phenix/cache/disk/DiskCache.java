/*
 * Contract for a store of raw bytes keyed by string, with readiness and availability checks, a
 * settable priority and per-key ranges.
 */
package com.taobao.phenix.cache.disk;

import android.content.Context;

import com.taobao.phenix.entity.LoadResult;

public interface DiskCache {
    LoadResult getEntry(String key, final int ticketId);

    boolean putBytes(String key, final int ticketId, final byte[] rawData, final int offset,
                     final int size);

    boolean isReady();

    boolean isAvailable(Context context);

    void setPriority(final int priority);

    int getPriority();

    int[] getRanges(String key);
}
