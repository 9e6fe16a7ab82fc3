package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Blur strength of a canvas background made from the content. */
@Keep
public enum BackgroundBlurType {
    kNone(0),
    kBlurLow(1),
    kBlurMedium(2),
    kBlurHigh(3),
    kBlurMax(4);

    private final int value;

    BackgroundBlurType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
