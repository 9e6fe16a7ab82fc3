/*
 * Date helpers for page expressions. The first parameter is read as a millisecond time, whether it
 * arrives as a Number or as text. "relative" and "now" go to DateFormatter, and "format" uses
 * SimpleDateFormat with the device locale.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The "date" filters of page expressions: relative ("3分钟前") and format (a date pattern) of a
 * millisecond time, and now.
 */
public class DateFilters {
    public static Object handleFilter(String name, List params) {
        Object a = Utils.arg(params, 0);
        // The time is read even for "now", which ignores it.
        long ts = a instanceof Number ? ((Number) a).longValue() : toMillis(a);
        switch (name) {
            case "relative":
                return DateFormatter.formatRelativeTime(ts);
            case "format": {
                Object pattern = Utils.arg(params, 1);
                // A new formatter on each call avoids sharing SimpleDateFormat across threads. Its
                // default pattern is "yyyy-MM-dd", and an invalid pattern makes the constructor
                // throw IllegalArgumentException.
                return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd" : pattern.toString(), Locale.getDefault())
                        .format(new Date(ts));
            }
            case "now":
                return DateFormatter.currentTimeMillis();
            default:
                return "";
        }
    }

    /**
     * First tries an exact long parse of the trimmed text. If that fails, or the value is null, it
     * falls back to LayoutUtils.getFloat with default 0 and truncates the result.
     */
    private static long toMillis(Object a) {
        if (a != null) {
            try {
                return Long.parseLong(a.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return (long) LayoutUtils.getFloat(a, 0f);
    }
}
