package com.taobao.taopai.business.util;

import java.util.Locale;

/**
 * Value conversions for display.
 */
public class ConvertUtils {

    /** "mm:ss" of a time in milliseconds, e.g. 75000 gives "01:15". */
    public static String makeTimeString(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
