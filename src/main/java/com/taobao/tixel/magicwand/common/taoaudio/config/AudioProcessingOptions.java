/*
 * Audio processing settings: enabled, voice and debug flags, plus a fixed 48 kHz mono format.
 */
package com.taobao.tixel.magicwand.common.taoaudio.config;

public class AudioProcessingOptions {
    public boolean enabled = true;
    public String voiceName = "xiaoyun";
    public final int sampleRate = 48000;
    public final int channelCount = 1;


    public boolean debug;
}
