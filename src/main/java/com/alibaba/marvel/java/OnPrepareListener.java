package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told when the viewer is ready to play. */
@Keep
public interface OnPrepareListener {
    void onPrepared();
}
