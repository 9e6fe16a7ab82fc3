/*
 * Mutable box for a single double, read with getValue and replaced with setValue; toString gives
 * String.valueOf of the held value.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Holder the engine writes a double result into. */
@Keep
public class JDouble {
    private double value;

    public JDouble(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
