/*
 * Exposes a ring drawable's sweep angle as a named Float property for ObjectAnimator; the generic
 * get and set cast their arguments to the drawable and Float and delegate to the typed helpers.
 */
package com.taobao.uikit.extend.progress;

import android.util.Property;

/*-***********************************************
   Package Scope Class: ArcProperty
*************************************************-*/
class ArcProperty extends Property {
    final RingProgressDrawable ring;

    ArcProperty(RingProgressDrawable ring, Class cls, String str) {
        super(cls, str);
        this.ring = ring;
    }

    public void setArc(RingProgressDrawable object, Float value) {
        // Unboxing means a null value throws; setSweepAngle then redraws.
        object.setSweepAngle(value.floatValue());
    }

    public Float getArc(RingProgressDrawable object) {
        return Float.valueOf(object.getSweepAngle());
    }

    @Override
    public void set(Object obj, Object value) {
        setArc((RingProgressDrawable) obj, (Float) value);
    }

    @Override
    public Object get(Object obj) {
        return getArc((RingProgressDrawable) obj);
    }


}
