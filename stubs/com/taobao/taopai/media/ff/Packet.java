// Stand-in for the ffmpeg bindings (native, not in this build): an encoded packet written into a buffer.
package com.taobao.taopai.media.ff;

import java.nio.ByteBuffer;

public class Packet {
    private ByteBuffer data;
    private int size;
    private long pts;
    private long dts;
    private int flags;

    public void setData(ByteBuffer data) {
        this.data = data;
        this.size = 0;
    }

    public ByteBuffer getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public long getPresentationTimestamp() {
        return pts;
    }

    public long getDecodeTimestamp() {
        return dts;
    }

    /** Bit 1 marks a key frame. */
    public int getFlagSet() {
        return flags;
    }
}
