/*
 * Two export video codecs, each with an int code read by getValue: H264 is 0, H265 is 1.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Video codec of an export. */
@Keep
public enum VideoEncodeFormat {
    H264(0),
    H265(1);

    private final int value;

    VideoEncodeFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
