/*
 * Holds a thumbnail bitmap with an integer frame time and duration; copyOf returns a new Frame
 * that shares the same Bitmap object rather than copying pixels.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import android.graphics.Bitmap;

public class Frame {
    public Frame(Bitmap bitmap, int i, int i2) {
        this.mBitmap = bitmap;
        this.frameTime = i;
        this.frameDuration = i2;
    }

    public static Frame copyOf(Frame frame) {
        return new Frame(frame.mBitmap, frame.frameTime, frame.frameDuration);
    }

    public Bitmap mBitmap;
    public int frameDuration;
    public int frameTime;
}
