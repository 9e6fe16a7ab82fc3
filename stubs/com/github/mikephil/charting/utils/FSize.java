// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.utils;

/** A width and height. */
public class FSize {
    public float width;
    public float height;

    public FSize() {
    }

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    /** Sizes are not pooled here; kept for callers that hand them back. */
    public static void recycleInstance(FSize size) {
    }
}
