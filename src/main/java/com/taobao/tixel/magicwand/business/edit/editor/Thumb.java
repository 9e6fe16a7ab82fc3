/*
 * Pairs one frame bitmap with the start and end times it covers; copy builds a new Thumb that
 * shares the same Bitmap object.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.graphics.Bitmap;

public class Thumb {

    public Bitmap mBitmap;
    public long mStartTimeUs;
    public long mEndTimeUs;

    public Thumb(Bitmap bitmap, long startTimeUs, long endTimeUs) {
        mBitmap = bitmap;
        mStartTimeUs = startTimeUs;
        mEndTimeUs = endTimeUs;
    }

    public static Thumb copy(Thumb thumb) {
        return new Thumb(thumb.mBitmap, thumb.mStartTimeUs, thumb.mEndTimeUs);
    }

}
