/*
 * A clip track holding PipClip items that reports type 128, the same type PipClip passes to its
 * super constructor, and hands the clip listener to EffectTrack2.
 */
package com.taobao.tixel.magicwand.business.edit.pip;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.EffectTrack2;

public class PipClipTrack extends EffectTrack2<PipClip> {
    public PipClipTrack(@NonNull BaseTrack.ClipListener clipListener) {
        super(clipListener);
    }

    @Override
    public int getType() {
        // 画中画轨道类型
        return 128;
    }
}
