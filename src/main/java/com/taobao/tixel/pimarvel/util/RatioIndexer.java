/*
 * Converts between aspect ratios and positions 0–3 in a fixed table of 9:16, 3:4, 1:1 and 16:9,
 * snapping to the closest entry in one direction and mapping back in the other.
 */
package com.taobao.tixel.pimarvel.util;

import java.util.Arrays;

/**
 * 比例值（width / height）和index的转换
 */
public class RatioIndexer {

    private static final float[] RATIOS = {9 / 16f, 3 / 4f, 1 / 1f, 16 / 9f};
    private static final int[] RATIO_INDEXES = {0, 1, 2, 3};

    /**
     * 获取比例值对应的index
     */
    public static int getRatioIndex(int width, int height) {
        // Height 0 with a positive width gives infinity, which ends up at index 3.
        float ratio = width * 1.0f / height;

        int index = Arrays.binarySearch(RATIOS, ratio);
        if (index >= 0) {
            return index;
        }
        int addressOfInsertionPoint = -index - 1;

        // Anything narrower than 9:16, such as 1:2 = 0.5, maps to 0, and anything wider than 16:9
        // maps to 3.
        if (addressOfInsertionPoint <= 0) {
            return 0;
        }

        if (addressOfInsertionPoint >= RATIOS.length) {
            return RATIOS.length - 1;
        }

        if (Math.abs(ratio - RATIOS[addressOfInsertionPoint]) > Math.abs(ratio - RATIOS[addressOfInsertionPoint - 1])) {
            return RATIO_INDEXES[addressOfInsertionPoint - 1];
        } else {
            return RATIO_INDEXES[addressOfInsertionPoint];
        }

    }

    /**
     * 根据index获取比例值
     **/
    public static float getRatioValue(int index) {
        switch (index) {
            case 0:
                return 9 / 16f;
            case 1:
                return 3 / 4f;
            case 2:
                return 1 / 1f;
            case 3:
                return 16 / 9f;
            // Out-of-range indexes fall back to 9:16, the same value as index 0.
            default:
                return 9 / 16f;
        }
    }
}
