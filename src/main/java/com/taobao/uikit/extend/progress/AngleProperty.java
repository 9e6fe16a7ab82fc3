/*
 * Exposes a ring drawable's start angle as a named Float property, so an ObjectAnimator can read
 * and drive it; the generic get and set cast their arguments and delegate to the typed helpers.
 */
package com.taobao.uikit.extend.progress;

import android.util.Property;

/*-***********************************************
   Package Scope Class: AngleProperty
*************************************************-*/
class AngleProperty extends Property {
    final RingProgressDrawable ring;

    AngleProperty(RingProgressDrawable ring, Class cls, String str) {
        super(cls, str);
        this.ring = ring;
    }

    public void setAngle(RingProgressDrawable object, Float value) {
        // setStartAngle also invalidates the drawable, so each animated value triggers a redraw.
        object.setStartAngle(value.floatValue());
    }

    public Float getAngle(RingProgressDrawable object) {
        return Float.valueOf(object.getStartAngle());
    }

    @Override
    public void set(Object obj, Object value) {
        setAngle((RingProgressDrawable) obj, (Float) value);
    }

    @Override
    public Object get(Object obj) {
        return getAngle((RingProgressDrawable) obj);
    }


}
