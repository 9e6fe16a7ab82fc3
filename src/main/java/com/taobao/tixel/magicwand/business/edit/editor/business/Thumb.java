/*
 * Holds one thumbnail bitmap with start and end percentages; copy makes a new Thumb that shares
 * the same Bitmap instance instead of duplicating its pixels.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

public class Thumb {

    public Bitmap mBitmap;
    public int mStartPercent;
    public int mEndPercent;

    public Thumb(Bitmap bitmap, int startPercent, int endPercent) {
        mBitmap = bitmap;
        mStartPercent = startPercent;
        mEndPercent = endPercent;
    }

    public static Thumb copy(Thumb thumb) {
        return new Thumb(thumb.mBitmap, thumb.mStartPercent, thumb.mEndPercent);
    }
}
