/*
 * Plays mono 16-bit PCM at a given rate through a streaming AudioTrack whose buffer is the
 * platform minimum for that format. play starts output, writePCM pushes samples to the track, and
 * stop halts and releases it.
 */
package com.taobao.tixel.magicwand.common.audio.pcm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PCMPlayer {
    private final AudioTrack mAudioTrack;

    public PCMPlayer(int rate) {
        // 单声道
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        // 16 位 PCM
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, audioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig,
                audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
    }

    public void play() {
        if (mAudioTrack != null) {
            // 开始播放
            mAudioTrack.play();
        }
    }

    public void writePCM(short[] audioData, int offsetInShorts, int sizeInShorts) {
        if (mAudioTrack != null) {
            mAudioTrack.write(audioData, offsetInShorts, sizeInShorts);
        }
    }

    /**
     * After release the track cannot be used again, so this object cannot play anything more once
     * stopped.
     */
    public void stop() {
        if (mAudioTrack == null) {
            return;
        }
        // Calling stop on a track that failed to initialize throws IllegalStateException, so it
        // runs only when the track is initialized, while release runs either way.
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.stop();
        }
        mAudioTrack.release();
    }
}
