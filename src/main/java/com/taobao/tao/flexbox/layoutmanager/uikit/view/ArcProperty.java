/*
 * Exposes a RingDrawable's arc sweep as an animatable Property, casting the arguments and
 * forwarding to the drawable's arc accessors.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.util.Property;

class ArcProperty extends Property {
    final RingDrawable ring;

    ArcProperty(RingDrawable ringDrawable, Class type, String name) {
        super(type, name);
        this.ring = ringDrawable;
    }

    public void setArc(RingDrawable object, Float value) {
        object.setArc(value);
    }

    public Float getArc(RingDrawable object) {
        return object.getArc();
    }

    @Override
    public Object get(Object o) {
        return getArc((RingDrawable) o);
    }

    @Override
    public void set(Object o, Object v) {
        // A non-Float value fails the cast, and a null Float fails on unboxing when setArc(float)
        // is called.
        setArc((RingDrawable) o, (Float) v);
    }
}
