/*
 * Audio track model that holds AudioClip items and reports type 4, the code the helpers use to
 * find audio tracks.
 */
package com.taobao.tixel.pimarvel.model.audiotrack;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;

/**
 * audiotrack
 */
public class AudioTrack2 extends BaseTrackInfo<AudioClip> {
    public AudioTrack2(@NonNull ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 4;
    }
}
