/*
 * Static helpers that size a template preview from its ratio code and map that code to another
 * ratio code.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

public class TaopaiTemplateRatioHelper {

    /*
     * ratio 1 is 3:4, ratio 0 is 9:16; the width is capped at maxWidth,
     * shrinking the height to keep the ratio.
     */
    public static Size getCorrectSize(int standHeight, int maxWidth, int ratio) {
        Size size = new Size();

        // get correct size
        size.mHeight = standHeight;
        if (ratio == 1) {
            // Integer division: standHeight 800 with ratio 1 gives width 600, and ratio 0 gives
            // 450. Any other ratio leaves the width at 0.
            size.mWidth = 3 * standHeight / 4;
        } else if (ratio == 0) {
            size.mWidth = 9 * standHeight / 16;
        }

        // With width 600 and maxWidth 500 at ratio 1, the width becomes 500 and the height 2000/3
        // = 666.
        if (size.mWidth > maxWidth) {
            size.mWidth = maxWidth;
            if (ratio == 1) {
                size.mHeight = 4 * maxWidth / 3;
            } else if (ratio == 0) {
                size.mHeight = 16 * maxWidth / 9;
            }
        }

        return size;
    }

    public static int covert(int ratio) {
        // Maps 0 to 0 and 1 to 3; every other input falls back to 1.
        int taopaiRatio = 1;
        if (ratio == 0) {
            taopaiRatio = 0;
        } else if (ratio == 1) {
            taopaiRatio = 3;
        }
        return taopaiRatio;
    }

    public static class Size {
        public int mWidth;
        public int mHeight;
    }
}
