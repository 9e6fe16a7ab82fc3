package com.taobao.tixel.pibusiness.videoedit.model;

import android.graphics.Bitmap;

/**
 * One cell of the crop strip: type 0 is an empty spacer, type 1 a frame thumbnail.
 */
public class ThumbnailItem {
    public final int type;
    public final Bitmap mBitmap;

    public ThumbnailItem(int type) {
        this.type = type;
        this.mBitmap = null;
    }

    public ThumbnailItem(Bitmap bitmap) {
        this.type = 1;
        this.mBitmap = bitmap;
    }
}
