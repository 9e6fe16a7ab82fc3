package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told the progress and end of making a reversed copy of a video. */
@Keep
public interface OnRevertCallback {
    void onProgress(float progress);

    void onEnd(int code);
}
