/*
 * Adapts a CircularProgressDrawable's angle to the Android Property interface, so that an
 * ObjectAnimator can read and write it as a boxed Float. The untyped get and set cast their
 * argument and pass it to the typed helpers.
 */
package com.taobao.avplayer.playercontrol.widget;

import android.util.Property;

class AngleProperty extends Property {
    /**
     * The drawable this property was created for. get and set do not use it; they act on the
     * object the animator passes in.
     */
    final CircularProgressDrawable owner;

    AngleProperty(CircularProgressDrawable circularProgressDrawable, Class cls, String str) {
        super(cls, str);
        this.owner = circularProgressDrawable;
    }

    /**
     * Unboxes the value, and the drawable's setter invalidates it, so each animation step leads to
     * a redraw.
     */
    public void setAngle(CircularProgressDrawable circularProgressDrawable, Float f) {
        circularProgressDrawable.setAngle(f.floatValue());
    }


    public Float getAngle(CircularProgressDrawable circularProgressDrawable) {
        return Float.valueOf(circularProgressDrawable.getAngle());
    }

    /**
     * The animator calls this with the target object, which must be a CircularProgressDrawable or
     * the cast fails.
     */
    @Override
    public Object get(Object obj) {
        return getAngle((CircularProgressDrawable) obj);
    }


    @Override
    public void set(Object obj, Object obj2) {
        setAngle((CircularProgressDrawable) obj, (Float) obj2);
    }
}
