/*
 * Bitmap helpers: one decodes a drawable resource and stretches it to an exact size, the other
 * fits a bitmap inside a black 6:8 frame of a given width, centred.
 */
package com.taobao.android.ugcvision.template.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class BitmapUtils {

    public static Bitmap loadScaledBitmap(Context context, int resId, int w, int h) {
        Bitmap bMapTemp = BitmapFactory.decodeResource(context.getResources(), resId);
        // Width and height are set independently, so the source aspect ratio is not kept; the
        // final true turns on filtering.
        Bitmap bMapScaled = Bitmap.createScaledBitmap(bMapTemp, w, h, true);
        return bMapScaled;
    }


    /**
     * 在宽度确定的情况下 6:8留白
     */
    public static Bitmap letterbox(Bitmap origin, int newWidth) {
        if (origin == null) {
            return null;
        }
        if (newWidth <= 0) {
            return null;
        }
        // Integer arithmetic truncates: width 600 gives height 800, and width 100 gives 133.
        int newHeight = newWidth * 8 / 6;
        Bitmap bitmap =
                Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The frame is filled opaque black first, so any area the centred image does not cover
        // stays black.
        canvas.drawColor(0xff000000);
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        // Taking the smaller ratio makes the whole image fit inside the frame, with the remaining
        // space padded evenly. A 1000x1000 source into 600x800 scales by 0.6 to 600x600 and shifts down by 100.
        float scale = Math.min((float) newWidth / (float) originWidth,
                (float) newHeight / (float) originHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, originWidth,
                originHeight, matrix, true);
        Matrix newMatrix = new Matrix();
        // Each offset is half the leftover space on its axis, which places the scaled image in the
        // centre.
        newMatrix.setTranslate(
                ((float) newWidth - (float) originWidth * scale) / 2,
                ((float) newHeight - (float) originHeight * scale) / 2);
        canvas.drawBitmap(scaledBitmap, newMatrix, null);
        return bitmap;
    }
}
