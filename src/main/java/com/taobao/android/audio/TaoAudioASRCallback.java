package com.taobao.android.audio;

/**
 * Told the results of the audio engine's speech recognition, as the native code reports them.
 */
public interface TaoAudioASRCallback {
    void asr_callback(String result, boolean isFinal);
}
