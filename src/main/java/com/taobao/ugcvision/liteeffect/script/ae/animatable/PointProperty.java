package com.taobao.ugcvision.liteeffect.script.ae.animatable;

import android.graphics.PointF;

/**
 * Keyframes of a point, such as a layer's anchor; the static rule comes from BaseAnimatableValue.
 */
public class PointProperty extends BaseAnimatableValue<PointF, PointF> {
}
