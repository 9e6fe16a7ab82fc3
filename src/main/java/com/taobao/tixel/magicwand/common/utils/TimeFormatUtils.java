package com.taobao.tixel.magicwand.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    public static String getCurrentDateTime() {
        return TimeUtils2.currentDateTime();
    }

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String getFormatTimeToSecond(long timeMs) {
        return TimeUtils2.formatDuration(timeMs);
    }

    /**
     * The current time down to the millisecond, digits only, for file names.
     */
    public static String getFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }
}
