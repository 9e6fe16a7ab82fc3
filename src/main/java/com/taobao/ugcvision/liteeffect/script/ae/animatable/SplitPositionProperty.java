/*
 * Position animated as two separate Float keyframe tracks, one for each axis, instead of one
 * PointF track.
 */
package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;

import com.taobao.ugcvision.liteeffect.script.ae.Keyframe2;

import java.util.List;

@SuppressWarnings("unused")
public class SplitPositionProperty implements AnimatableValue<PointF, PointF> {

    private RotationProperty xProperty;
    private RotationProperty yProperty;

    @Override
    public boolean isStatic() {
        // Reads both axes directly, so it needs both to be set, while the axis getters return null
        // for a missing one.
        return xProperty.isStatic() && yProperty.isStatic();
    }

    @Override
    public List<Keyframe2<PointF>> getKeyframes() {
        // There is no combined keyframe list; callers must read the x and y tracks separately.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    public List<Keyframe2<Float>> getXKeyframes() {
        if (xProperty == null) {
            return null;
        }

        return xProperty.getKeyframes();
    }

    public List<Keyframe2<Float>> getYKeyframes() {
        if (yProperty == null) {
            return null;
        }

        return yProperty.getKeyframes();
    }
}
