package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Told the progress, 0..1, of playback or export. */
@Keep
public interface OnProgressListener {
    void onProgress(float progress);
}
