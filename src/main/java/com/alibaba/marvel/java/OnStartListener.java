package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told when playback or export starts. */
@Keep
public interface OnStartListener {
    void onStart();
}
