package com.taobao.pexode.entity;

import java.io.FileDescriptor;

public class ByteArrayStream extends RewindableStream {
    private final int startPosition;
    /**
     * The {@code byte} array containing the bytes to read.
     */
    private byte[] buf;
    /**
     * The current position within the byte array. This is the index of the
     * next byte to be read.
     */
    private int pos;

    /**
     * The currently marked position in the stream. ByteArrayStreams are marked
     * at their start offset by default when constructed. They may be marked at
     * another position within the buffer by the <code>mark()</code> method.
     * The current buffer position is set to this point by the
     * <code>reset()</code> method.
     */
    private int markPosition;

    /**
     * The index one past the last readable byte in the buffer.
     */
    private int count;

    /**
     * Constructs a new ByteArrayStream on the byte array {@code buffer}.
     * The read position is set to {@code off}, and at most {@code len}
     * bytes, bounded by the end of {@code buffer}, can be read.
     */
    public ByteArrayStream(byte[] buffer, int off, int len) {
        super(1);
        buf = buffer;
        pos = off;
        this.markPosition = off;
        // Clamp the end to the array. For example, off 4 and len 20 on a 10-byte array give count
        // 10, leaving 6 readable bytes.
        this.count = (len + off > buf.length) ? buf.length : len + off;
        startPosition = off;
    }

    public synchronized int available() {
        return count - pos;
    }

    public void close() {
    }

    public byte[] getBuffer() {
        return buf;
    }

    /**
     * Returns the end index, not a byte count. The readable length from the start is this value
     * minus getBufferOffset().
     */
    public int getBufferLength() {
        return count;
    }

    public int getBufferOffset() {
        return startPosition;
    }

    public FileDescriptor getFD() {
        return null;
    }

    /**
     * readLimit is ignored because the whole buffer stays in memory.
     */
    public synchronized void mark(int readLimit) {
        markPosition = pos;
    }

    public synchronized int read() {
        return (pos < count) ? (buf[pos++] & 0xff) : -1;
    }

    public synchronized int read(byte[] b, int off, int len) {
        if (pos >= count) {
            return -1;
        }

        // The end check comes first, so a zero-length read at the end returns -1, not 0.
        if (len == 0) {
            return 0;
        }

        int copylen = count - pos < len ? count - pos : len;
        System.arraycopy(buf, pos, b, off, copylen);
        pos += copylen;
        return copylen;
    }

    public synchronized void reset() {
        pos = markPosition;
    }

    /**
     * Unlike reset, this returns to the start offset and leaves the mark unchanged.
     */
    public void rewind() {
        pos = startPosition;
    }

    public void rewindAndSetBufferSize(int readAheadLimit) {
        rewind();
        //do nothing, always same buffer
    }

    public synchronized long skip(long n) {
        if (n <= 0) {
            return 0;
        }

        int oldPosition = pos;
        // The int cast only runs when n fits in the remaining bytes, so pos + n cannot pass count
        // or overflow.
        pos = (count - pos < n) ? count : (int) (pos + n);
        return pos - oldPosition;
    }
}
