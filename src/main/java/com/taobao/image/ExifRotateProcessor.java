/*
 * Rotates a decoded bitmap by the degree read from the image file's EXIF data. It hands back the
 * input bitmap when the degree is zero, when the read throws, or when creating the rotated copy
 * runs out of memory.
 */
package com.taobao.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.taobao.phenix.a.c;
import com.taobao.taopai.business.image.util.Utils;

final class ExifRotateProcessor implements c {
    @Override
    public Bitmap a(String path, c.a info, Bitmap bitmap) {
        int degree;
        try {
            degree = Utils.readExifInterface(path);
            if (degree == 0) {
                return bitmap;
            }
        } catch (Throwable t) {
            return bitmap;
        }

        try {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(degree);
            // The call creates a new, filtered bitmap. For a 90° rotation, a 400x300 input comes
            // back as 300x400.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            return bitmap;
        } catch (OutOfMemoryError t) {
            t.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public String getId() {
        return "rotate";
    }

}
