package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Where an extension clip takes its picture from. */
@Keep
public enum SourceType {
    kSourceNormal(0),
    kSourceTexture(1);

    private final int value;

    SourceType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
