package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** How the content fills the view; the code equals the position, so values()[code] gives it back. */
@Keep
public enum ScaleType {
    kCenterCrop(0),
    kCenterInside(1),
    kFixXY(2);

    private final int value;

    ScaleType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
