/*
 * The effect track model, a BaseTrack of EffectTypeData clips that reports fixed type code 64 and
 * hands its clip listener to the base.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;

public class EffectClipData extends BaseTrack<EffectTypeData> {

    public EffectClipData(@NonNull BaseTrack.ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 64;
    }
}
