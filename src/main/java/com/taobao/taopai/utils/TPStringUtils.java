package com.taobao.taopai.utils;

import java.util.Locale;

/**
 * Text helpers of the taopai pages.
 */
public final class TPStringUtils {

    private TPStringUtils() {
    }

    /**
     * A duration in whole seconds as "mm:ss" (minutes run past 59, e.g. 3725 gives "62:05");
     * negative values count as 0.
     */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
