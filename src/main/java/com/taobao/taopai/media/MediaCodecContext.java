package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * A configured platform codec and the format it was configured with (the compressed input format
 * of a decoder, the output settings of an encoder).
 */
public class MediaCodecContext {
    private final MediaCodec codec;
    private final MediaFormat format;

    public MediaCodecContext(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
