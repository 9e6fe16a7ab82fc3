/*
 * Fits a frame of the given width/height ratio: it first uses the full parentHeight with width =
 * height × ratio, truncated. If that width exceeds the screen, it uses parentWidth with height =
 * width ÷ ratio.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.util.Pair;

import com.taobao.tixel.util.drawable.ScreenUtils;

public class SizeCalculator {

    public static Pair<Integer, Integer> computeFitSize(float aspectRatio, int parentWidth, int parentHeight) {
        int fitWidth = (int) (parentHeight * aspectRatio);
        if (fitWidth <= ScreenUtils.getScreenWidth()) {
            return new Pair<>(fitWidth, parentHeight);
        } else {
            return new Pair<>(parentWidth, (int) (parentWidth / aspectRatio));
        }
    }
}
