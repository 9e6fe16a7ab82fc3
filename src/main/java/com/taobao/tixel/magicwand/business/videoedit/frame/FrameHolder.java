/*
 * Pairs an optional Bitmap with an int source type; the bitmap constructor sets type 1, while the
 * int constructor leaves mBitmap null.
 */
package com.taobao.tixel.magicwand.business.videoedit.frame;

import android.graphics.Bitmap;

public class FrameHolder {

    public int sourceType = -1;

    public Bitmap mBitmap;

    public FrameHolder(Bitmap bitmap) {
        this.sourceType = 1;
        this.mBitmap = bitmap;
    }

    public FrameHolder(int type) {
        this.sourceType = type;
    }
}
