/*
 * Fixed denoise stream format: 480-sample frames, 48 kHz, two channels.
 */
package com.taobao.tixel.magicwand.common.taoaudio.denoise;

public class DenoiseConfig {
    public final int frameSize = 480;
    public final int sampleRate = 48000;
    public final int channelCount = 2;
}
