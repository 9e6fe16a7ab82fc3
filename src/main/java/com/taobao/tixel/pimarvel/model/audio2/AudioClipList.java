/*
 * Track of AudioClip items; getType returns 128, the type code every AudioClip passes to its base
 * class, and the listener is handed straight to ClipTrack.
 */
package com.taobao.tixel.pimarvel.model.audio2;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ClipTrack;

public class AudioClipList extends ClipTrack<AudioClip> {

    public AudioClipList(@NonNull BaseTrackInfo.ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 128;
    }

}
