/*
 * Mutable box for a single long, read with getValue and replaced with setValue; toString gives
 * String.valueOf of the held value.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Holder the engine writes a long result into. */
@Keep
public class JLong {
    private long value;

    public JLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
