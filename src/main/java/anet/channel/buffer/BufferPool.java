/*
 * Reuses byte buffers smaller than 512 KiB. acquire either takes a buffer from a sorted pool or
 * allocates a new one. release puts a buffer back and evicts entries until the cached bytes fit
 * the limit. fillFrom acquires a buffer and then copies data into it. The pool, the search key and
 * the byte count are shared, and only synchronized methods change them.
 */
package anet.channel.buffer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

public class BufferPool {

    private final TreeSet<PooledBuffer> pool = new TreeSet<>();
    /**
     * Reused probe for ceiling lookups, so acquire must stay synchronized to keep concurrent
     * callers from overwriting its length.
     */
    private final PooledBuffer searchKey = PooledBuffer.create(0);
    private final Random random = new Random();
    /**
     * Sum of bufferLength over all pooled buffers. It is lowered on each removal and raised on
     * each release.
     */
    private long cachedBytes = 0;

    public static BufferPool getInstance() {
        return SingletonHolder.instance;
    }

    public synchronized PooledBuffer acquire(int bufferLength) {
        if (bufferLength >= BUFFER_SIZE_THRESHOLD) {
            return PooledBuffer.create(bufferLength);
        }
        searchKey.bufferLength = bufferLength;
        // Takes the least pooled buffer that is not below the probe in PooledBuffer's ordering,
        // with the probe carrying the requested length. A null result means nothing in the pool
        // fits.
        PooledBuffer pooledBuffer = pool.ceiling(searchKey);
        if (pooledBuffer == null) {
            pooledBuffer = PooledBuffer.create(bufferLength);
        } else {
            // Zeroed because a reused buffer still holds the previous user's bytes.
            Arrays.fill(pooledBuffer.buffer, (byte) 0);
            pooledBuffer.dataLength = 0;
            pool.remove(pooledBuffer);
            cachedBytes -= pooledBuffer.bufferLength;
        }
        return pooledBuffer;
    }

    public synchronized void release(PooledBuffer pooledBuffer) {
        if (pooledBuffer == null || pooledBuffer.bufferLength >= BUFFER_SIZE_THRESHOLD) {
            return;
        }
        // Example: with 500 KiB cached, releasing a 30 KiB buffer brings the total to 530 KiB,
        // which is over 512 KiB, so buffers are polled until the total is back within the limit.
        cachedBytes += pooledBuffer.bufferLength;
        pool.add(pooledBuffer);
        // Evict from either end at random until the pool fits the limit again.
        while (cachedBytes > BUFFER_SIZE_THRESHOLD) {
            PooledBuffer removed = random.nextBoolean() ? pool.pollFirst() : pool.pollLast();
            cachedBytes -= removed.bufferLength;
        }
    }

    public PooledBuffer fillFrom(ByteBuffer byteBuffer, int length) {
        PooledBuffer pooledBuffer = acquire(length);
        byteBuffer.get(pooledBuffer.buffer, 0, length);
        pooledBuffer.dataLength = length;
        return pooledBuffer;
    }

    public PooledBuffer fillFrom(byte[] array, int length) {
        PooledBuffer pooledBuffer = acquire(length);
        System.arraycopy(array, 0, pooledBuffer.buffer, 0, length);
        pooledBuffer.dataLength = length;
        return pooledBuffer;
    }

    private static final int BUFFER_SIZE_THRESHOLD = 512 * 1024;

    static class SingletonHolder {
        static BufferPool instance = new BufferPool();
    }
}
