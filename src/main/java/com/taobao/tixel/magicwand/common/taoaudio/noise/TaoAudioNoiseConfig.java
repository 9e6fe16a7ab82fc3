/*
 * Fixed denoise stream format: 48000 samples per second, two channels, and 480 samples per channel
 * each tick, which is one hundredth of a second.
 */
package com.taobao.tixel.magicwand.common.taoaudio.noise;

public class TaoAudioNoiseConfig {

    public final int sampleRate = 48000;
    public final int channelCount = 2;
    public final int sampleSizePerTick = 480;
}
