package anet.channel.buffer;

/**
 * A byte buffer that {@link BufferPool} lends and takes back. Buffers order by capacity, so the pool can find the
 * smallest one that is large enough.
 */
public class PooledBuffer implements Comparable<PooledBuffer> {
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
        // Distinct buffers of one length must all stay in the pool's set.
        return Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
    }
}
