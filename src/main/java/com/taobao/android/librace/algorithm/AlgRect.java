package com.taobao.android.librace.algorithm;

/**
 * A rectangle that face or hand detection found, in image coordinates.
 */
public class AlgRect {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public AlgRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
