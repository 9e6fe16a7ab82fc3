package com.taobao.tixel.pifoundation.util;

/**
 * Durations as clock text; see {@link TimeUtils2}.
 */
public final class TimeFormatUtils {

    /** mm:ss, or hh:mm:ss from an hour on, for a length in seconds. */
    public static String formatDurationShort(long seconds) {
        return TimeUtils2.formatDurationShort(seconds * 1000L);
    }
}
