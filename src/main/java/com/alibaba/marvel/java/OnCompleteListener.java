package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told when playback or export reaches its end. */
@Keep
public interface OnCompleteListener {
    void onComplete();
}
