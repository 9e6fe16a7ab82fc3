/*
 * Holds a crop type, and the bitmap constructor also stores a bitmap and fixes the type at 1.
 */
package com.taobao.tixel.magicwand.business.videoedit.bean;

import android.graphics.Bitmap;

public class VideoCropBean {

    public int mCropType = -1;
    // 模糊背景时的模糊背景原图
    public Bitmap mBitmap;

    public VideoCropBean(int type) {
        mCropType = type;
    }

    public VideoCropBean(Bitmap bitmap) {
        mCropType = 1;
        mBitmap = bitmap;
    }
}
