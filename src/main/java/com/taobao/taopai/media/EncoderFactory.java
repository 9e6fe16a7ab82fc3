package com.taobao.taopai.media;

import android.media.MediaFormat;

import java.io.IOException;

/**
 * Factory to generate encoder context
 */
public interface EncoderFactory {

    /**
     * Create a context for video encoder
     */
    Object createEncoder(MediaFormat targetFormat) throws IOException;

}
