package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told the time a seek reached, in microseconds. */
@Keep
public interface OnSeekListener {
    void onSeek(long timeUs);
}
