/*
 * Track holding AudioClip items and their per-path thumbnail MediaInfo records; it reports type 2,
 * the audio type ModelManager filters on.
 */
package com.taobao.tixel.pimarvel.model.audio;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.model.base.ClipTrack;

/**
 * 音频轨道信息
 */
public class AudioTrack2 extends ClipTrack<AudioClip> {
    public AudioTrack2(@NonNull ClipListener clipListener) {
        super(clipListener);
    }

    @Override
    public int getType() {
        return 2;
    }
}
