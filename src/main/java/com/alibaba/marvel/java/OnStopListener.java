package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told when playback stops. */
@Keep
public interface OnStopListener {
    void onStop();
}
