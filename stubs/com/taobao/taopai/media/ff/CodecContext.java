// Stand-in for the ffmpeg bindings (native, not in this build): a codec context, which cannot be opened here.
package com.taobao.taopai.media.ff;

import java.io.Closeable;

public class CodecContext implements Closeable {
    /** AVERROR(ENOSYS): the codec is not available. */
    public static final int ERROR_NOT_AVAILABLE = -38;

    public int open(Dictionary options) {
        return ERROR_NOT_AVAILABLE;
    }

    @Override
    public void close() {
    }
}
