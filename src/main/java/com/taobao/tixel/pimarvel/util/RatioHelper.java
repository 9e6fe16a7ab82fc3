/*
 * Snaps width / height to the nearest of four preset aspect ratios, 9:16, 3:4, 1:1 and 16:9, by
 * binary search over the sorted table.
 */
package com.taobao.tixel.pimarvel.util;

import java.util.Arrays;

public class RatioHelper {

    private static final float[] RATIOS = {9 / 16f, 3 / 4f, 1 / 1f, 16 / 9f};
    private static final int[] RATIO_INDEXES = {0, 1, 2, 3};

    public static int getRatioIndex(int width, int height) {
        float ratio = width * 1.0f / height;

        int index = Arrays.binarySearch(RATIOS, ratio);
        if (index >= 0) {
            return index;
        }
        // Insertion point of a miss; e.g. 4:3 ≈ 1.333 falls at 3, between 1.0 and 1.778.
        int addressOfInsertionPoint = -index - 1;

        if (addressOfInsertionPoint <= 0) {
            return 0;
        }

        if (addressOfInsertionPoint >= RATIOS.length) {
            return RATIOS.length - 1;
        }

        // The nearer neighbour wins: 1.333 is 0.333 from 1.0 and 0.444 from 1.778, so the result
        // is index 2; ties go to the higher ratio.
        if (Math.abs(ratio - RATIOS[addressOfInsertionPoint]) > Math.abs(ratio - RATIOS[addressOfInsertionPoint - 1])) {
            return RATIO_INDEXES[addressOfInsertionPoint - 1];
        } else {
            return RATIO_INDEXES[addressOfInsertionPoint];
        }
    }

    /**
     * 取最接近 width / height 的预设比例
     */
    public static float getRatio(int width, int height) {
        int index = getRatioIndex(width, height);
        return RATIOS[index];
    }
}
