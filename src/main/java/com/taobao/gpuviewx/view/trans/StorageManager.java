package com.taobao.gpuviewx.view.trans;

import com.taobao.gpuviewx.internal.render.buffer.DefaultBufferSource;

/**
 * Vertex data of the transition quad, as TransitionManager.draw reads it: 4 vertices of 3
 * position floats covering clip space (-1..1, drawn as a triangle strip with an identity MVP),
 * followed by their 2-float texture coordinates (48 bytes in).
 */
class StorageManager extends DefaultBufferSource {
    private static final float[] DATA = {
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, 1f, 0f,
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    StorageManager() {
        super("TransitionQuad", DATA);
    }
}
