package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.taopai.business.image.external.BitmapSize;

/**
 * Sizes to decode the edited images at.
 */
public class BitmapSizeUtil {

    /** longest side of a compressed image */
    private static final int MAX_COMPRESSED_SIDE = 1920;

    /**
     * The screen's size: images being edited need no more pixels than it shows.
     */
    public static BitmapSize getLoadedBitmapSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new BitmapSize(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The bounds images are compressed into: the screen's shape with 1920 on the longer side.
     */
    public static BitmapSize getSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = Math.max(1, dm.widthPixels);
        int h = Math.max(1, dm.heightPixels);
        float scale = MAX_COMPRESSED_SIDE / (float) Math.max(w, h);
        return new BitmapSize(Math.round(w * scale), Math.round(h * scale));
    }
}
