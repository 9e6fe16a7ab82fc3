package com.alibaba.ut.abtest.internal.util;

/** Small conversions. */
public class Utils {

    /** The number in the text, or 0 when it is not one. */
    public static long toLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
