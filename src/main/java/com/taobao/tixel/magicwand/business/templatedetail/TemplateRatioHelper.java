/*
 * Fits a player box into measured space for two aspect codes: ratio 1 gives width:height 3:4 and
 * ratio 0 gives 9:16, while covert maps another code onto these values.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

public class TemplateRatioHelper {
    public static Size getCorrectSize(int measuredHeight, int measuredWidth, int ratio) {
        Size mSize = new Size();
        mSize.mHeight = measuredHeight;
        // Width is first derived from the full height; any other ratio leaves it at 0.
        if(ratio == 1) {
            mSize.mWidth = measuredHeight * 3 / 4;
        } else if(ratio == 0) {
            mSize.mWidth = measuredHeight * 9 / 16;
        }

        // Too wide means the width is pinned and the height recomputed, with integer division
        // truncating. Example: height 1600, width 900, ratio 1 gives 1200 wide, so the result is
        // 900 by 1200; ratio 0 gives 900, which is kept.
        if(mSize.mWidth > measuredWidth) {
            mSize.mWidth = measuredWidth;
            if(ratio == 1) {
                mSize.mHeight = measuredWidth * 4 / 3;
            } else if(ratio == 0) {
                mSize.mHeight = measuredWidth * 16 / 9;
            }
        }
        return mSize;
    }

    /**
     * Maps 1 to 3, 0 to 0 and every other value to 1.
     */
    public static int covert(int off) {
        int ratio = 1;
        if(off == 1){
            ratio = 3;
        }else if(off == 0){
            ratio = 0;
        }
        return ratio;
    }

    public static class Size {

        public int mHeight;
        public int mWidth;
    }
}
