package com.taobao.taopai.business.comalgo;

import android.graphics.Bitmap;

/**
 * Picture conversions for the algorithm engine.
 */
public final class AlgorithmHelper {

    private AlgorithmHelper() {
    }

    /** The pixels of bitmap as packed RGB bytes, row by row, 3 bytes a pixel (alpha dropped). */
    public static byte[] bitmap2RGB(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgb = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[i * 3] = (byte) ((p >> 16) & 0xFF);
            rgb[i * 3 + 1] = (byte) ((p >> 8) & 0xFF);
            rgb[i * 3 + 2] = (byte) (p & 0xFF);
        }
        return rgb;
    }
}
