/*
 * Exposes a RingDrawable's angle as an animatable Property: get and set cast their arguments and
 * forward to the drawable's angle accessors.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.util.Property;

class AngleProperty extends Property {
    final RingDrawable ring;

    AngleProperty(RingDrawable ringDrawable, Class type, String name) {
        super(type, name);
        this.ring = ringDrawable;
    }

    public void setAngle(RingDrawable object, Float value) {
        object.setAngle(value);
    }

    public Float getAngle(RingDrawable object) {
        return object.getAngle();
    }

    @Override
    public Object get(Object o) {
        // Acts on the object passed in, not on the stored ring; anything other than a RingDrawable
        // throws ClassCastException.
        return getAngle((RingDrawable) o);
    }

    @Override
    public void set(Object o, Object value) {
        setAngle((RingDrawable) o, (Float) value);
    }
}
