/*
 * Snaps a width and height to the nearest of four preset aspect ratios, from 9:16 to 16:9,
 * returning either its index or the ratio itself.
 */
package com.taobao.tixel.magicwand.business.ratio;

import java.util.Arrays;

public class AspectRatioHelper {

    /**
     * Must stay in ascending order for Arrays.binarySearch.
     */
    private static final float[] ASPECT_RATIOS = {
        9f/16f,
        3f/4f,
        1,
        16f/9f,
    };

    private static final int[] RATIO_INDEXES = {
        0, 1, 2, 3,
    };

    public static int findNearestIndex(int width, int height) {
        float ratio = width * 1.f / height;
        int i = Arrays.binarySearch(ASPECT_RATIOS, ratio);
        if (i >= 0) {
            return i;
        }
        i = -i - 1;
        if (i <= 0) {
            return 0;
        } else if (i >= ASPECT_RATIOS.length) {
            return ASPECT_RATIOS.length - 1;
        } else {
            // Example: 1080x1350 gives 0.8 with insertion point 2; 0.8 is 0.05 from 3:4 and 0.2
            // from 1:1, so the result is index 1. Ties go to the higher ratio.
            return Math.abs(ratio - ASPECT_RATIOS[i]) > Math.abs(ratio - ASPECT_RATIOS[i - 1]) ? RATIO_INDEXES[i - 1] : RATIO_INDEXES[i];
        }
    }

    public static float getRatio(int width, int height) {
        int i = findNearestIndex(width, height);
        return ASPECT_RATIOS[i];
    }

    public static float indexToRatio(int index) {
        switch (index) {
            // Any index outside 0 to 3 falls through to 9:16.
            default:
            case 0:
                return 9f/16f;
            case 1:
                return 3f/4f;
            case 2:
                return 1f;
            case 3:
                return 16f/9f;
        }
    }
}
