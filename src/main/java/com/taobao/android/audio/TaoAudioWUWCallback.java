package com.taobao.android.audio;

/**
 * Told the results of the audio engine's wake-up word detection, as the native code reports them.
 */
public interface TaoAudioWUWCallback {
    void wuw_callback(String result, boolean isFinal);
}
