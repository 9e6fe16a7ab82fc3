package com.taobao.android.audio;

/**
 * Told the results of the audio engine's file transcription, as the native code reports them.
 */
public interface TaoAudioFTRANSCallback {
    void ftrans_callback(String result, boolean isFinal, int index);
}
