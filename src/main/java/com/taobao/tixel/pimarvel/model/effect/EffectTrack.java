/*
 * Track holding EffectClip items that reports type 64, the same number EffectClip uses as its clip
 * type, so type lookups and bitmask queries agree.
 */
package com.taobao.tixel.pimarvel.model.effect;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;

/**
 * 特效轨道信息
 */
public class EffectTrack extends BaseTrackInfo<EffectClip> {
    public EffectTrack(@NonNull ClipListener clipListener) {
        super(clipListener);
    }

    @Override
    public int getType() {
        return 64;
    }
}
