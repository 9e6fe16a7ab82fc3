/*
 * Track of VolumeClip items. It reports type 2, the same value VolumeClip passes to its base
 * constructor.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.EffectTrack2;

public class ClipTrack extends EffectTrack2<VolumeClip> {
    public ClipTrack(@NonNull BaseTrack.ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 2;
    }

}
