/*
 * Blurs a bitmap without touching the source. blurBitmap reads the pixels into an int array and
 * runs three rounds of boxBlur, rows into tmp and then columns back into pixels. It then builds a
 * new ARGB_8888 bitmap from the result. index turns a line and a position into a row-major offset
 * for either direction, so boxBlur serves both passes.
 */
package com.alibaba.aliweex.utils;

import android.graphics.Bitmap;

/**
 * Blurs a picture with repeated box blurs (three passes come close to a Gaussian). In fast mode
 * the picture is blurred at a quarter of its size and scaled back up.
 */
public class StackBlurUtils {

    public static Bitmap blurBitmap(Bitmap source, int radius, boolean fastMode) {
        if (source == null) {
            return null;
        }
        // A radius below 1 returns an unblurred mutable copy; null returns null.
        if (radius < 1) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap work = source;
        int r = radius;
        // Fast mode applies only when both sides exceed 8 pixels. For example, 400x300 at radius
        // 10 is blurred at 100x75 with r = 2, and radius 3 gives max(1, 0) = 1.
        if (fastMode && source.getWidth() > 8 && source.getHeight() > 8) {
            work = Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true);
            r = Math.max(1, radius / 4);
        }
        int w = work.getWidth();
        int h = work.getHeight();
        int[] pixels = new int[w * h];
        work.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each round ends with the column pass writing back into pixels, so the result is always
        // in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        // The shrunken work bitmap and the small output are recycled after scaling; the caller's
        // source never is.
        if (work != source) {
            Bitmap scaled = Bitmap.createScaledBitmap(out, source.getWidth(), source.getHeight(), true);
            out.recycle();
            work.recycle();
            return scaled;
        }
        return out;
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        // Each line is handled on its own. Per-channel running sums over a window of 2r + 1 pixels
        // slide one step per output pixel.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            // Positions outside the line clamp to its first pixel, so edges repeat. The count is
            // always 2r + 1, for example 3 when r = 1.
            for (int i = -r; i <= r; i++) {
                int k = Math.max(0, Math.min(length - 1, i));
                int p = src[index(line, k, w, horizontal)];
                a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Writes the channel averages. It then slides the window by removing the pixel at
                // i - r and adding the one at i + r + 1, both clamped. With r = 1, output 0
                // averages pixels 0, 0 and 1, and output 1 averages 0, 1 and 2.
                dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (rr / count) << 16 | (g / count) << 8 | (b / count));
                int out = src[index(line, Math.max(0, i - r), w, horizontal)];
                int in = src[index(line, Math.min(length - 1, i + r + 1), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        // Horizontal: line is the row, so pos * 1 + line * w. Vertical: line is the column, so pos
        // * w + line.
        return horizontal ? line * w + pos : pos * w + line;
    }
}
