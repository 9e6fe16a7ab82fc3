package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Which part of a text clip a JSON description applies to. */
@Keep
public enum TextType {
    kTextUnknown(0),
    kTextBubble(1),
    kColorText(2),
    kTextAnimationIn(3),
    kTextAnimationOut(4),
    kTextAnimationLoop(5);

    private final int value;

    TextType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
