/*
 * Settings for TTS requests. Defaults are sample rate 48000, one channel, voice "xiaoyun" and
 * caching on, while autoPlay starts false.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

public class TtsConfig
{
    public boolean autoPlay;

    public boolean cacheEnabled;

    /**
     * Fixed once constructed, like sampleRate; the other fields can be changed.
     */
    public final int channelCount;

    public final int sampleRate;

    public String voiceName;

    public TtsConfig()
    {
        cacheEnabled = true;
        voiceName = "xiaoyun";
        sampleRate = 48000;
        channelCount = 1;
    }
}
