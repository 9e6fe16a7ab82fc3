package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives exported data; false stops the export. */
@Keep
public interface ByteBufferCallback {
    boolean onCall(java.nio.ByteBuffer buffer);
}
