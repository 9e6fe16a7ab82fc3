/*
 * Rounds up to a multiple of a power-of-two alignment: align2(13, 8) uses mask 7, and 20 & ~7
 * gives 16.
 */
package com.taobao.tixel.math;

public class MathUtils2 {

    public static int align2(int value, int align) {
        int mask = align - 1;
        return (value + mask) & (~mask);
    }
}
