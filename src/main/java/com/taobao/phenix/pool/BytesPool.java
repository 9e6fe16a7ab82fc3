/*
 * Pools released byte arrays for reuse, up to a byte budget. Each pooled array sits in two lists:
 * lruList keeps release order, so eviction drops the oldest first. sortedBuffers keeps ascending
 * length, so get can find a fitting buffer. pooledBytes is the sum of lengths across the pool. put
 * adds to both lists and then trims to maxBytes, and a hit in get removes the array from both
 * lists.
 */
package com.taobao.phenix.pool;

import android.util.Log;

import com.taobao.g.cache.ByteCache;
import com.taobao.phenix.util.PhenixLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BytesPool implements ByteCache {
    private List<byte[]> lruList;
    private List<byte[]> sortedBuffers;
    private int pooledBytes;
    protected static final Comparator<byte[]> sizeComparator = new BufferSizeComparator();
    private int maxBytes;

    private int hitCount;
    private int putCount;
    private int missCount;
    private int evictCount;

    public BytesPool(int maxBytes) {
        lruList = new LinkedList<byte[]>();
        sortedBuffers = new ArrayList<byte[]>(64);
        pooledBytes = 0;
        this.maxBytes = maxBytes;
    }

    private void logStats() {
        if (PhenixLog.isLoggable(Log.DEBUG)) {
            PhenixLog.d("BytesPool", "%d/%d , puts:%d, misses:%d, hits:%d, evicts:%d", pooledBytes, maxBytes, putCount, missCount, hitCount, evictCount );
        }
    }

    /**
     * Removes the oldest array from lruList and the same array from sortedBuffers until the total
     * fits; a limit of 0 empties the pool.
     */
    private synchronized void trimTo(int sizeLimit) {
        while (pooledBytes > sizeLimit) {
            byte[] buffer = lruList.remove(0);
            sortedBuffers.remove(buffer);
            pooledBytes -= buffer.length;
            ++evictCount;
        }
    }

    @Override
    public synchronized void put(byte[] buffer) {
        // An array longer than the whole budget could never stay pooled, so it is ignored.
        if (buffer == null || buffer.length > maxBytes) {
            return;
        }
        if (lruList.contains(buffer)) { // 不允许同一个buffer被释放超过一次
            return;
        }
        ++putCount;

        lruList.add(buffer);

        // With no equal length, binarySearch returns minus the insertion point minus one; for
        // example -3 becomes index 2, which keeps the list sorted.
        int pos = Collections.binarySearch(sortedBuffers, buffer, sizeComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buffer);

        pooledBytes += buffer.length;
        trimTo(maxBytes);
        PhenixLog.d("BytesPool", "release a buffer into pool, length=%d", buffer.length);
    }

    @Override
    public void clear() {
        trimTo(0);
    }

    @Override
    public synchronized byte[] get(int len) {
        // The scan runs from shortest to longest, so the first match is the smallest buffer that
        // fits; it may be longer than len.
        for (int i = 0; i < sortedBuffers.size(); ++i) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                pooledBytes -= buf.length;
                sortedBuffers.remove(i);
                lruList.remove(buf);

                ++hitCount;
                PhenixLog.d("BytesPool", "success get buffer from pool, request=%d, result=%d", len, buf.length);
                logStats();
                return buf;
            }
        }

        ++missCount;
        PhenixLog.d("BytesPool", "failed get buffer from pool, request=%d", len);
        logStats();
        // On a miss a new array of exactly len bytes is made; it joins the pool only if later
        // passed to put.
        return new byte[len];
    }

    @Override
    public synchronized void resize(int newMaxSize) {
        // Only the limit changes here; bytes already pooled are trimmed on the next put.
        this.maxBytes = newMaxSize;
    }
}
