/*
 * Options read by TaoAudioTTSHelper: the voice, a fixed 16000 Hz mono format, and which outputs to
 * enable (playback, AAC encoding, raw PCM saving).
 */
package com.taobao.tixel.magicwand.common.taoaudio.tts;

import com.taobao.tixel.magicwand.common.audio.pcm.IPCMEncode;

public class TaoAudioTTSConfig {

    //默认合成人声音
    public String tone = "xiaoyun";
    public final int sampleRate = 16000;
    public final int channelCount = 1;

    public boolean needEncodeAacFile;
    public String aacFilePath;
    public boolean isPlayAudio;
    public IPCMEncode PCMEncodeCallBack;
    /**
     * When set, aacFilePath must also be set, because the raw file path is derived from it.
     */
    public boolean isSavePcm;

}
