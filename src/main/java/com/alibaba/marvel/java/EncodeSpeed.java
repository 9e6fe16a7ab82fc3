/*
 * Encoder speed presets, each holding an int code read through getValue, running from 0 for
 * UltraFast to 5 for Medium in declaration order.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Encoder speed preset; faster gives larger files. */
@Keep
public enum EncodeSpeed {
    UltraFast(0),
    SuperFast(1),
    VeryFast(2),
    Faster(3),
    Fast(4),
    Medium(5);

    private final int value;

    EncodeSpeed(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
