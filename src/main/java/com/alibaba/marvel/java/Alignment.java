package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Text alignment along one axis: start, centre or end. */
@Keep
public enum Alignment {
    ALIGN_NORMAL(0),
    ALIGN_CENTER(1),
    ALIGN_OPPOSITE(2);

    private final int value;

    Alignment(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
