package com.taobao.taopai.util;

/**
 * Integer and float helpers of the media code.
 */
public class MathUtil {

    private static final float EPSILON = 1e-4f;

    /**
     * value rounded down to a multiple of alignment.
     */
    public static int align2(int value, int alignment) {
        return value / alignment * alignment;
    }

    /**
     * a / b rounded to the nearest integer.
     */
    public static long divRound(long a, long b) {
        return (a + b / 2) / b;
    }

    /**
     * a / b rounded to the nearest integer.
     */
    public static int divRound(int a, int b) {
        return (a + b / 2) / b;
    }

    public static boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
