package com.taobao.taopai.business.util;

/**
 * Size helpers of the recorder: {width, height} pairs compared and chosen by aspect ratio.
 */
public class SizeUtils {

    private static final float RATIO_TOLERANCE = 0.01f;

    /** True when width / height is within 0.01 of the ratio. */
    public static boolean isSameRatio(int[] size, float ratio) {
        if (size == null || size.length < 2 || size[1] == 0) {
            return false;
        }
        return Math.abs(1.0f * size[0] / size[1] - ratio) < RATIO_TOLERANCE;
    }

    /**
     * The size of the list whose ratio is closest to the given one; among equally close ratios the one
     * whose area is nearest the wanted size. With no sizes to choose from, the wanted size is returned.
     */
    public static int[] guardedGetClosestSizeByRatio(int[][] sizes, int[] wanted, float ratio) {
        if (sizes == null || sizes.length == 0) {
            return wanted;
        }
        long wantedArea = wanted == null ? 0 : (long) wanted[0] * wanted[1];
        int[] best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        for (int[] s : sizes) {
            if (s == null || s.length < 2 || s[1] == 0) {
                continue;
            }
            float ratioDiff = Math.abs(1.0f * s[0] / s[1] - ratio);
            long areaDiff = Math.abs((long) s[0] * s[1] - wantedArea);
            if (ratioDiff < bestRatioDiff - RATIO_TOLERANCE
                    || (Math.abs(ratioDiff - bestRatioDiff) <= RATIO_TOLERANCE && areaDiff < bestAreaDiff)) {
                best = s;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best == null ? wanted : best;
    }
}
