/*
 * Maps a width and height to the nearest of four supported aspect ratios, indexed 0 to 3 as 9:16,
 * 3:4, 1:1 and 16:9, and turns an index back into its ratio.
 */
package com.taobao.tixel.magicwand.business.base;

import java.util.Arrays;

/**
 * Model Ratio
 */
public class TemplateRatio {

    /**
     * Must stay ascending for binarySearch; positions match the indices used by getRatio.
     */
    private static final float[] RATIO_SORTED_ARRAY = {9f / 16f, 3f / 4f, 1f, 16f / 9f};
    private static final int[] RATIO_INDEX_SORTED_ARRAY = {0, 1, 2, 3};

    public static int getCloseRatioType(int width, int height) {
        float f = width * 1f / height;
        int result = Arrays.binarySearch(RATIO_SORTED_ARRAY, f);
        if (result >= 0) {
            return result;
        }
        // On a miss binarySearch returns -(insertionPoint) - 1. Ratios below 9:16 clamp to 0, and
        // ratios above 16:9, including zero height with positive width, clamp to 3.
        int insertionPoint = -result - 1;
        if (insertionPoint <= 0) {
            return RATIO_INDEX_SORTED_ARRAY[0];
        }
        if (insertionPoint >= RATIO_SORTED_ARRAY.length) {
            return RATIO_INDEX_SORTED_ARRAY[RATIO_SORTED_ARRAY.length - 1];
        }
        // Picks the nearer neighbour, with ties going to the larger ratio: 720x1000 gives 0.72,
        // which lies between 0.5625 and 0.75, and returns 1.
        float leftDif = Math.abs(f - RATIO_SORTED_ARRAY[insertionPoint]);
        float rigthDif = Math.abs(f - RATIO_SORTED_ARRAY[insertionPoint - 1]);
        return leftDif > rigthDif ? RATIO_INDEX_SORTED_ARRAY[insertionPoint - 1] : RATIO_INDEX_SORTED_ARRAY[insertionPoint];
    }

    public static float getCloseRatio(int width, int height) {
        int rationType = getCloseRatioType(width, height);
        return RATIO_SORTED_ARRAY[rationType];
    }

    public static float getRatio(int ratio) {
        switch (ratio) {
            case 0://9:16
                return 9f / 16f;
            case 1://3:4
                return 3f / 4f;
            case 2://1:1
                return 1f;
            case 3://16:9
                return 16f / 9f;
            // Unknown indices fall back to 9:16.
            default:
                return 9f / 16f;
        }
    }
}
