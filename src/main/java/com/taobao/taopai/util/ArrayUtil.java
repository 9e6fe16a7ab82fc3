/*
 * Linear searches that treat a null array as empty: contains answers false and indexOfByIdentity
 * answers -1.
 */
package com.taobao.taopai.util;

/**
 * Array searches.
 */
public class ArrayUtil {

    public static boolean contains(int[] array, int item) {
        if (array == null) {
            return false;
        }
        for (int value : array) {
            if (value == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index of the very object item in array, -1 when absent.
     */
    public static <T> int indexOfByIdentity(T[] array, T item) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            // Compares references with ==, not equals, so an equal but distinct object is not
            // found.
            if (array[i] == item) {
                return i;
            }
        }
        return -1;
    }
}
