package com.taobao.taopai.business.share.imgpicker.utils;

import java.util.Locale;

/**
 * Durations as text.
 */
public class TimeUtils {

    /**
     * seconds as "mm:ss".
     */
    public static String formatTime(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
