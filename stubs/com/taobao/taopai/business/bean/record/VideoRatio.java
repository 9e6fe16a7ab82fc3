// Stand-in for taopai's video ratio table: the aspect ratio types (1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4) and how other values map to them.
package com.taobao.taopai.business.bean.record;

public class VideoRatio {

    public static final int RATIO_9_16 = 1;
    public static final int RATIO_1_1 = 2;
    public static final int RATIO_16_9 = 4;
    public static final int RATIO_3_4 = 8;

    private static final int[] TYPES = {RATIO_9_16, RATIO_1_1, RATIO_16_9, RATIO_3_4};

    /** All ratio types. */
    public static int[] getVideoRatioArray() {
        return TYPES.clone();
    }

    /** Width and height parts of a ratio type ({9, 16} for 9:16), or null for an unknown type. */
    public static int[] getRatioNum(int type) {
        switch (type) {
            case RATIO_9_16:
                return new int[]{9, 16};
            case RATIO_1_1:
                return new int[]{1, 1};
            case RATIO_16_9:
                return new int[]{16, 9};
            case RATIO_3_4:
                return new int[]{3, 4};
            default:
                return null;
        }
    }

    /**
     * The ratio type of a ratio given by index (0 = 9:16, 1 = 1:1, 2 = 16:9, 3 = 3:4), as templates
     * and business configs give it; 9:16 for anything else.
     */
    public static int getRealScope(int scope) {
        return scope >= 0 && scope < TYPES.length ? TYPES[scope] : RATIO_9_16;
    }

    /** The ratio type closest to a {@code width} x {@code height} video. */
    public static int getMatchScope(int width, int height) {
        if (width <= 0 || height <= 0) {
            return RATIO_9_16;
        }
        float ratio = (float) width / height;
        if (ratio > 1.3888889f) {
            return RATIO_16_9;
        } else if (ratio > 0.875f) {
            return RATIO_1_1;
        } else if (ratio > 0.78125f) {
            return RATIO_3_4;
        }
        return RATIO_9_16;
    }
}
