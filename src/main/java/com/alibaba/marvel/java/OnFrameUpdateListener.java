package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told each time the viewer shows a new frame. */
@Keep
public interface OnFrameUpdateListener {
    void onFrameUpdate();
}
