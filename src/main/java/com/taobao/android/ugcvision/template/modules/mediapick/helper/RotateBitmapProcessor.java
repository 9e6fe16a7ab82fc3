/*
 * Rotates a decoded bitmap to match the EXIF orientation stored in its source file, as a Phenix
 * bitmap processor. PickConfig installs it in the shared image options. The degree is read from
 * the file at the given path, and the bitmap is redrawn only when that degree is not zero.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.helper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.NonNull;

import com.taobao.phenix.processor.BitmapProcessor;

import java.io.IOException;

public class RotateBitmapProcessor implements BitmapProcessor {
    /**
     * Only the plain 90, 180 and 270 orientations give a degree. Normal, flipped or transposed
     * orientations, a missing tag or an unreadable file all give 0.
     */
    private static int readExifInterface(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    public Bitmap process(@NonNull String path, @NonNull BitmapProcessor.ProcessContext info, @NonNull Bitmap bitmap) {
        try {
            int degree = readExifInterface(path);
            // A zero degree returns the input bitmap itself, with no copy.
            if (degree != 0) {
                Matrix mtx = new Matrix();
                mtx.reset();
                mtx.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the fixed id "rotate" for this processor.
     */
    @Override
    public String getId() {
        return "rotate";
    }
}
