package com.taobao.tixel.dom.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * Base of the elements: a tree node that knows no property ids itself. Subclasses handle their
 * ids and pass the rest up; an id nobody handles gives false (or null).
 */
public abstract class AbstractElement extends DefaultNode implements Element {

    @Override
    public boolean getProperty(int id, @NonNull UnitFloat out) {
        return false;
    }

    @Override
    public boolean setFloatProperty(int id, float value) {
        return false;
    }

    @Override
    public boolean setIntegerProperty(int id, int value) {
        return false;
    }

    @Override
    public boolean setObjectProperty(int id, @Nullable Object value) {
        return false;
    }

    /** Sets a value given in a unit; without a unit-aware handler the plain value is tried. */
    public boolean setUnitFloatProperty(int id, float value, int unit) {
        return setFloatProperty(id, value);
    }

    public <T> T getObjectProperty(int id) {
        return null;
    }
}
