/*
 * Node whose properties are read and written by integer id; each call returns a boolean, and reads
 * fill a UnitFloat supplied by the caller.
 */
package com.taobao.tixel.dom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.value.UnitFloat;

public interface PropertyNode extends Node {

    boolean getProperty(int id, @NonNull UnitFloat out);

    boolean setFloatProperty(int id, float value);

    boolean setIntegerProperty(int id, int value);

    boolean setObjectProperty(int id, @Nullable Object value);

}
