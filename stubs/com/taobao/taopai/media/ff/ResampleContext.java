// Stand-in for the ffmpeg bindings (native, not in this build): an audio resampler, which cannot be configured here, so callers pass audio through unconverted.
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class ResampleContext implements Closeable {

    public int configure(long inLayout, int inFormat, int inRate, long outLayout, int outFormat, int outRate) {
        return CodecContext.ERROR_NOT_AVAILABLE;
    }

    public int convert(ByteBuffer out, int outCapacity, ByteBuffer in, int inCount) {
        return CodecContext.ERROR_NOT_AVAILABLE;
    }

    public int getOutSampleCount(int inCount) {
        return 0;
    }

    @Override
    public void close() {
    }
}
