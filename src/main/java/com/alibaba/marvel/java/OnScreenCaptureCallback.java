package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Receives a captured screen as RGBA pixels. */
@Keep
public interface OnScreenCaptureCallback {
    void onCapture(int width, int height, java.nio.ByteBuffer data);
}
