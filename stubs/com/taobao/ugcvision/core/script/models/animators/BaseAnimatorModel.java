// Stand-in for the lite effect script engine's models: an animation of one property over a time range (ms).
package com.taobao.ugcvision.core.script.models.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/** valueType is "float" or "int", matching the subclass. */
public class BaseAnimatorModel<T> {
    public String name;
    public String valueType;
    public long from;
    public long to;
    public int repeatCount;
    public Interpolator interpolator;
    public PointF anchorPoint;
    public T fromValue;
    public T toValue;
}
