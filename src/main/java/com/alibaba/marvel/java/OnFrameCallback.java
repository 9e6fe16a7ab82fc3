package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives extracted frames as ARGB pixels; false stops the extraction. */
@Keep
public interface OnFrameCallback {
    boolean onFrame(java.nio.ByteBuffer buffer, long timestampUs, int frameIndex);

    void onEnd();
}
