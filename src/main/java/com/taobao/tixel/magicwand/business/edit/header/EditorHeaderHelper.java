/*
 * Computes a display size for a given width-to-height ratio, keeping the surface height when the
 * resulting width fits the screen, otherwise keeping the surface width.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.util.Pair;

import com.taobao.tixel.util.ui.DisplayUtil;

public class EditorHeaderHelper {

    /**
     * 原始尺寸，按照原始显示首选
     */
    public static Pair<Integer, Integer> getRatioSize(float displayRatio,
                                               int surfaceViewWidth,
                                               int surfaceViewHeight) {
        int width = (int) (surfaceViewHeight * displayRatio);

        int screenWidth = DisplayUtil.getScreenWidth();

        // For example, ratio 0.5 and height 1000 give width 500, which fits a 1080 screen, so the
        // result is (500, 1000).
        return width <= screenWidth ?
                new Pair<>(width, surfaceViewHeight) :
                new Pair<>(surfaceViewWidth,
                        (int) (surfaceViewWidth / displayRatio));
    }


}
