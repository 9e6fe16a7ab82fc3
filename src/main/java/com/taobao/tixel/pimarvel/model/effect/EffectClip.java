package com.taobao.tixel.pimarvel.model.effect;

import com.taobao.tixel.pimarvel.model.base.BaseClip;

/**
 * 特效素材数据
 */
public class EffectClip extends BaseClip {

    /**
     * Clip type 64 is the same value EffectTrack.getType returns.
     */
    public EffectClip() {
        super(64);
    }
}
