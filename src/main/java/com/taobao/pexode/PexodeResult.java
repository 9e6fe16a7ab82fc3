/*
 * Wraps a decode outcome that is either a static bitmap or an animated image. Each factory sets
 * just one field and returns null for null input, so callers must test the returned object itself
 * for null.
 */
package com.taobao.pexode;

import android.graphics.Bitmap;
import android.os.Build;

import com.taobao.pexode.animate.AnimatedImage;

/**
 * wrap bitmap,animated
 */
public class PexodeResult {
    public Bitmap bitmap;
    public AnimatedImage animated;

    public static PexodeResult ofAnimated(AnimatedImage animated){
        if(animated == null){
            return null;
        }
        PexodeResult ret = new PexodeResult();
        ret.animated = animated;
        return ret;
    }

    public static PexodeResult ofBitmap(Bitmap bitmap){
        if(bitmap == null){
            return null;
        }
        PexodeResult ret = new PexodeResult();
        ret.bitmap = bitmap;
        // On API 24 and above, this asks the system to prepare the bitmap for drawing now rather
        // than at its first draw.
        if(Build.VERSION.SDK_INT > 23){
            ret.bitmap.prepareToDraw();
        }
        return ret;
    }


    @Override
    public String toString() {
        return "PexodeResult(bitmap=" + this.bitmap + ", animated=" + this.animated + ")";
    }
}
