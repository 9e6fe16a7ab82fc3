/*
 * Fits a 3:4 box (ratio 1) or a 9:16 box (ratio 0) into a view by deriving the width from the
 * height. If that is too wide, it uses the full view width and derives the height instead. Ratio
 * -1 and any other value keep the view size.
 */
package com.taobao.tixel.pibusiness.template.detail;

public class SizeCalculator {
    public static class Size2 {
        public int mWidth;
        public int mHeight;
    }

    public static Size2 computeSize(int viewHeight, int viewWidth, int ratio) {
        Size2 size = new Size2();
        size.mHeight = viewHeight;
        size.mWidth = viewWidth;

        if (ratio == -1) {
            return size;
        }

        if (ratio == 1) {
            // Example: a view 1600 high and 1080 wide at ratio 1 gives width 1200, which exceeds
            // 1080, so the width becomes 1080 and the height 1440.
            size.mWidth = viewHeight * 3 / 4;
        } else if (ratio == 0) {
            size.mWidth = viewHeight * 9 / 16;
        }

        if (size.mWidth > viewWidth) {
            size.mWidth = viewWidth;
            if (ratio == 1) {
                size.mHeight = viewWidth * 4 / 3;
            } else if (ratio == 0) {
                size.mHeight = viewWidth * 16 / 9;
            } else {
                return size;
            }
        }

        return size;
    }
}
