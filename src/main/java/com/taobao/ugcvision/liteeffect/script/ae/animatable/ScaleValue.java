/*
 * PointF-valued scale property with its own static check.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe2;

import java.util.List;

@SuppressWarnings("unused")
public class ScaleValue implements AnimatableValue<PointF, PointF> {

    private List<Keyframe2<PointF>> keyframes;

    @Override
    public boolean isStatic() {
        // Unlike BaseAnimatableValue, an empty list counts as not static; only a single hold
        // keyframe is static.
        return keyframes.size() == 1 && keyframes.get(0).isHold();
    }

    @Override
    public List<Keyframe2<PointF>> getKeyframes() {
        return keyframes;
    }
}
