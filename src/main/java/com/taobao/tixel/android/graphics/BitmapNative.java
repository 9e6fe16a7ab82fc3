/*
 * Wraps native calls that lock an Android bitmap's pixels into a ByteBuffer, unlock them, and copy
 * buffer bytes into a bitmap, checking arguments in Java first. lockPixels can fill an optional
 * five-int info array, and the static getters read format, position, size and stride back out of
 * that array.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Objects;

public class BitmapNative {

    @Nullable
    public static ByteBuffer lockPixels(@NonNull Bitmap bitmap, @Nullable int[] info) {
        Objects.requireNonNull(bitmap);
        // info is optional, but when it is given it must hold at least five entries, because the
        // getters read indices 0 to 4; a shorter array fails here, before the native call.
        if (null != info) {
            if (info.length < 5) {
                throw new IndexOutOfBoundsException();
            }
        }
        return nLockPixels(bitmap, info);
    }

    public static int unlockPixels(@NonNull Bitmap bitmap) {
        Objects.requireNonNull(bitmap);
        return nUnlockPixels(bitmap);
    }

    public static int getX(@NonNull int[] info) {
        return info[1];
    }

    public static int getY(@NonNull int[] info) {
        return info[2];

    }

    public static int getWidth(@NonNull final int[] info) {
        return info[3];
    }

    // The lock info holds, in order: format, left, top, width and height of the locked pixels,
    // whose rows are packed at 4 bytes a pixel.

    public static int getFormat(@NonNull int[] info) {
        return info[0];
    }

    public static int getHeight(@NonNull int[] info) {
        return info[4];
    }

    /**
     * Assumes 4 bytes per pixel: a width of 100 gives a stride of 400 bytes a row.
     */
    public static int getStride(@NonNull int[] info) {
        return info[3] * 4;
    }

    private static native ByteBuffer nLockPixels(Bitmap bitmap, @Nullable int[] info);

    private static native int nUnlockPixels(Bitmap bitmap);

    private static native int nCopyPixelsFromBufferByLine(@NonNull Bitmap bitmap, @NonNull ByteBuffer src, int srcPos, int length, int offset);

    public static int copyPixelsFromBuffer(@NonNull Bitmap bitmap, @NonNull ByteBuffer src, int srcPos, int length, int offset) {
        // Only ARGB_8888 bitmaps are accepted, because that is the 4-bytes-a-pixel layout; any
        // other config throws before the native copy runs.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new UnsupportedOperationException();
        }
        return nCopyPixelsFromBufferByLine(bitmap, src, srcPos, length, offset);
    }
}
