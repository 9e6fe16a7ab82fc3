/*
 * Static helpers for template display sizes: one remaps an integer type code, and the other fits a
 * fixed-ratio box to a height and then caps its width.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

public class AspectRatioUtil {
    public static class Size2 {
        public int mWidth;
        public int mHeight;
    }

    /**
     * Maps 1 to 3 and 0 to 0; any other input yields 1.
     */
    public static int mapOrientation(int type) {
        if (type == 1) {
            return 3;
        } else if (type == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Fits a 3:4 (ratio 1) or 9:16 (ratio 0) box into the given height, shrinking it to the given width if needed.
     */
    public static Size2 computeSize(int height, int width, int ratio) {
        Size2 size2 = new Size2();
        size2.mHeight = height;
        if (ratio == 1) {
            size2.mWidth = height * 3 / 4;
        } else if (ratio == 0) {
            size2.mWidth = height * 9 / 16;
        }
        // Example with ratio 1, height 800 and width 500: the computed width 600 exceeds 500, so
        // the box becomes 500 by 666 after integer division. For any other ratio, mWidth stays 0.
        if (size2.mWidth > width) {
            size2.mWidth = width;
            if (ratio == 1) {
                size2.mHeight = width * 4 / 3;
            } else if (ratio == 0) {
                size2.mHeight = width * 16 / 9;
            }
        }
        return size2;
    }
}
