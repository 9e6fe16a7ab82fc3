package anet.channel.buffer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A byte buffer that {@link BufferPool} lends and takes back. Buffers order by capacity, so the pool can find the
 * smallest one that is large enough.
 */
public class PooledBuffer implements Comparable<PooledBuffer> {
    private static final AtomicLong SERIAL = new AtomicLong();

    /** Tells apart buffers of one length, which must all stay in the pool's set. */
    private final long serial = SERIAL.incrementAndGet();
    byte[] buffer;
    int bufferLength;
    int dataLength;

    private PooledBuffer(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.bufferLength = buffer.length;
        this.dataLength = dataLength;
    }

    static PooledBuffer create(int length) {
        return new PooledBuffer(new byte[length], 0);
    }

    /** A buffer over the given bytes, all of them data; it is not taken from the pool. */
    public static PooledBuffer wrap(byte[] data) {
        return new PooledBuffer(data, data.length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getDataLength() {
        return dataLength;
    }

    /** Gives the buffer back to the pool. */
    public void recycle() {
        BufferPool.getInstance().release(this);
    }

    @Override
    public int compareTo(PooledBuffer other) {
        if (bufferLength != other.bufferLength) {
            return bufferLength < other.bufferLength ? -1 : 1;
        }
        return Long.compare(serial, other.serial);
    }
}
