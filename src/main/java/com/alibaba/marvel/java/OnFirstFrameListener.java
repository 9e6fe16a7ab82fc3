package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/**
 * Told when the first frame is drawn. The viewer calls onDraw; some listeners are written with
 * onFirstFrame instead, so each of the two forwards to the other and a listener overrides one.
 */
@Keep
public interface OnFirstFrameListener {
    default void onDraw() {
        onFirstFrame();
    }

    default void onFirstFrame() {
        onDraw();
    }
}
