package com.taobao.taopai.tracking;

import android.media.MediaFormat;

/**
 * Told of the muxer's life and of each track format it writes.
 */
public interface MediaMuxerTracker {
    void onStart();

    void onStop();

    void onWriteMediaSimple(MediaFormat mediaFormat);
}
