/*
 * Picks an output (width, height) pair for a given aspect ratio, using a base resolution read from
 * ProjectParams.
 */
package com.taobao.tixel.magicwand.business.smartcut;

import android.util.Pair;

import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

public class AspectSizeHelper {
    public static Pair<Integer, Integer> getSizeByRatio(float ratio) {
        // A positive project resolution is used directly as the base. Otherwise the base is 1080,
        // or 720 when either width or height is under 1080; for example 1280x720 gives 720.
        if (ProjectParams.getResolution() > 0) {
            return calcSizeByRatio(ratio, ProjectParams.getResolution());
        } else {
            int height = ProjectParams.getHeight();
            int width = ProjectParams.getWidth();
            int resOfMarvel = 1080;

            if (height < 1080 || width < 1080) {
                resOfMarvel = 720;
            }

            return calcSizeByRatio(ratio, resOfMarvel);
        }
    }

    // Returns the pair as (width, height)
    private static Pair<Integer, Integer> calcSizeByRatio(float ratio, int resOfMarvel) {
        int height;
        int width;
        // Ratios match only by exact float equality. Base 1080 at 9/16 gives 1080x1920, base 720
        // at 16/9 gives 1280x720, and any other ratio falls back to 1080x1920 whatever the base.
        if (Float.compare(ratio, 9f / 16f) == 0) {
            height = resOfMarvel * 16 / 9;
            width = resOfMarvel;
        } else if (Float.compare(ratio, 16f / 9f) == 0) {
            height = resOfMarvel;
            width = resOfMarvel * 16 / 9;
        } else if (Float.compare(ratio, 1f) == 0) {
            height = resOfMarvel;
            width = resOfMarvel;
        } else if (Float.compare(ratio, 3f / 4f) == 0) {
            height = resOfMarvel * 4 / 3;
            width = resOfMarvel;
        } else {//default
            height = 1920;
            width = 1080;
        }
        return new Pair<>(width, height);
    }
}
