/*
 * Track of music clips that reports type 4, the same type MusicClip passes to its superclass.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;

public class MusicTrack extends BaseTrack<MusicClip> {

    public MusicTrack(@NonNull ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 4;
    }
}
