/*
 * Adapts a CircularProgressDrawable's arc length to the Android Property interface, so that an
 * ObjectAnimator can animate it as a boxed Float. The untyped get and set cast the target and
 * value and delegate to the typed helpers, which call the drawable's own getter and setter.
 */
package com.taobao.avplayer.playercontrol.widget;

import android.util.Property;

class ArcProperty extends Property {
    /**
     * The drawable this property was built for. The get and set overrides ignore it in favour of
     * the object passed by the animator.
     */
    final CircularProgressDrawable owner;

    ArcProperty(CircularProgressDrawable circularProgressDrawable, Class cls, String str) {
        super(cls, str);
        this.owner = circularProgressDrawable;
    }


    /**
     * The drawable's setArcLength stores the value and invalidates itself, so every animator step
     * triggers a redraw.
     */
    public void setArcLength(CircularProgressDrawable circularProgressDrawable, Float f) {
        circularProgressDrawable.setArcLength(f.floatValue());
    }

    public Float getArcLength(CircularProgressDrawable circularProgressDrawable) {
        return Float.valueOf(circularProgressDrawable.getArcLength());
    }


    @Override
    public Object get(Object obj) {
        return getArcLength((CircularProgressDrawable) obj);
    }

    /**
     * The value must be a Float and the target a CircularProgressDrawable, or the casts throw.
     */
    @Override
    public void set(Object obj, Object obj2) {
        setArcLength((CircularProgressDrawable) obj, (Float) obj2);
    }
}
