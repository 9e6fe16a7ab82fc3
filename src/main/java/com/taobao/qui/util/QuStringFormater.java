/*
 * Formats timestamps using SimpleDateFormat instances cached by pattern. Each instance is wrapped
 * in a per-thread holder because a SimpleDateFormat is not safe to share across threads.
 * formatHourMinute fetches the HH:mm instance through getDateFormat.
 */
package com.taobao.qui.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字符串格式化工具类
 */
public class QuStringFormater {

    /**
     * Sunday comes first, so index 0 is Sunday; a Calendar.DAY_OF_WEEK value, where SUNDAY is 1,
     * needs 1 subtracted before indexing.
     */
    public static final String[] WEEKDAY_NAMES = {
            "周日",
            "周一",
            "周二",
            "周三",
            "周四",
            "周五",
            "周六"
    };

    private final static Object dateFormatLock = new Object();
    private static Map<String, ThreadLocal<SimpleDateFormat>> dateFormatCache = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

    public enum TIME_FORMATE {
        SECOND,
        MILLISECOND,
    }

    public enum DateFormat{
        /**
         * dateStr holds the actual SimpleDateFormat pattern, and several patterns include the
         * Chinese year, month and day markers.
         */
        yyyy_M_D("yyyy/M/d"),
        yyyy_M("yyyy年M月"),
        M_d("M月d日"),
        yyyy_M_d_HH_mm("yyyy/M/d HH:mm"),
        HH_mm_ss("HH:mm:ss"),
        M_d_HH_mm("M月d日 HH:mm"),
        HH_mm("HH:mm");

        public String dateStr;

        DateFormat(String dateFormat) {
            dateStr = dateFormat;
        }
    }

    public enum CHARACTER{
        CHARACTER_CN,
        CHARACTER_EN
    }

    public static String formatHourMinute(long timeStamp) {
        SimpleDateFormat format = getDateFormat(DateFormat.HH_mm.dateStr);
        Date date = new Date(timeStamp);
        return format.format(date);
    }


    private static SimpleDateFormat getDateFormat(String format) {
        ThreadLocal<SimpleDateFormat> dateFormatThreadLocal = dateFormatCache.get(format);
        // Double-checked creation: the unlocked read serves the common case, and the second read
        // under the lock stops two threads from installing different holders for the same pattern.
        if (dateFormatThreadLocal == null) {
            synchronized (dateFormatLock) {
                dateFormatThreadLocal = dateFormatCache.get(format);
                if (dateFormatThreadLocal == null) {
                    dateFormatThreadLocal = new DateFormatThreadLocal(format);
                    dateFormatCache.put(format, dateFormatThreadLocal);
                }
            }
        }
        // Returns the calling thread's own instance for this pattern.
        return dateFormatThreadLocal.get();
    }


    private final static Object decimalFormatLock = new Object();
    private  static Map<String, ThreadLocal<DecimalFormat>> decimalFormatCache = new HashMap<String, ThreadLocal<DecimalFormat>>();
}
