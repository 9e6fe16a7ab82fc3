package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives data blocks produced by the engine, then the end code (0 = ok). */
@Keep
public interface OnNativeDataCallback {
    boolean onFrame(java.nio.ByteBuffer buffer, long codecType, long trackId);

    void onEnd(int code);
}
