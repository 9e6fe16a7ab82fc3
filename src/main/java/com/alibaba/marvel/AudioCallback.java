package com.alibaba.marvel;

import androidx.annotation.Keep;

/** Sees each block of a track's sound before it is played and may hand back a changed block. */
@Keep
public interface AudioCallback {
    short[] onFrame(short[] samples, int channels, int sampleRate, String clipId, long timeUs);
}
