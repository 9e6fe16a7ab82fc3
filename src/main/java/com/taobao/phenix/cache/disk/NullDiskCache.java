/*
 * Implements the disk cache contract with no storage: lookups yield null, writes report failure,
 * and it is never ready or available.
 */
package com.taobao.phenix.cache.disk;

import android.content.Context;

import com.taobao.phenix.entity.DataChunk;
import com.taobao.phenix.entity.LoadResult;

public class NullDiskCache implements DiskCache {
    private final int mPriority;

    public NullDiskCache(int priority) {
        mPriority = priority;
    }

    @Override
    public LoadResult getEntry(String key, int ticketId) {
        // Lookups go through createEntry, which returns null here, so a subclass overriding it
        // changes what getEntry returns.
        return createEntry(key, ticketId);
    }

    public DataChunk createEntry(String key, int ticketId) {
        return null;
    }

    @Override
    public boolean putBytes(String key, int ticketId, byte[] rawData, int offset, int size) {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    /**
     * The priority is fixed at construction, and this setter ignores its argument.
     */
    @Override
    public void setPriority(int priority) {

    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public int[] getRanges(String key) {
        return new int[0];
    }
}
