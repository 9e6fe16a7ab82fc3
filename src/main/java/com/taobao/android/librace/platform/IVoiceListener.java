package com.taobao.android.librace.platform;

/**
 * Told the voice the effect engine plays, as PCM chunks with their time.
 */
public interface IVoiceListener {
    void onVoice(byte[] pcm, long timeStamp, boolean isEnd);
}
