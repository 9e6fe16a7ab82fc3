/*
 * Mutable box for a single string; the no-argument constructor starts it as an empty string, and
 * toString returns the held value itself, which is null if null was set.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Holder the engine writes a string result into. */
@Keep
public class JString {
    private String value;

    public JString() {
        this("");
    }

    public JString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
