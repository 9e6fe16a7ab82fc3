/*
 * Text and time helpers that ellipsize text by measured width, format millisecond durations as
 * mm:ss or seconds, parse ints leniently and split a query string into a map.
 */
package com.taobao.android.ugcvision.template.util;

import android.text.TextPaint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TextTimeUtils {
    /**
     * Drops one code point per step, so surrogate pairs stay whole, until the paint measures the
     * text within maxWidth; "abcdef" tries "abcdef", then "abcde…", "abcd…" and so on. At zero
     * code points the result is "…" whether or not it fits, and null inputs return an empty
     * string.
     */
    public static String ellipsize(TextPaint textPaint, String text, float maxWidth) {
        String result;
        if (textPaint == null || text == null) {
            result = null;
        } else {
            int codePointCount = text.codePointCount(0, text.length());
            result = null;
            for (int i = codePointCount; i >= 0; i--) {
                result = text.substring(0, text.offsetByCodePoints(0, i)) + (i < codePointCount ? "…" : "");
                if (TextUtils.isEmpty(result) || textPaint.measureText(result) <= maxWidth) {
                    break;
                }
            }
        }
        return result != null ? result : "";
    }

    public static String formatMmSs(long millis) {
        // A partial second is rounded up, so 61500 becomes 62500 and prints "01:02", while 61000
        // prints "01:01".
        if (millis % 1000 != 0) {
            millis += 1000;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // GMT keeps the local zone offset out of the result; since mm is the minute within the
        // hour, a full hour wraps back to "00:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(Long.valueOf(millis));
    }

    public static String formatSeconds(long millis) {
        float seconds = toSeconds(millis);
        int i = (int) seconds;
        // 2000 gives "2s" and 1234 gives "1.3s".
        if (((float) i) - seconds == 0.0f) {
            return String.format("%ds", Integer.valueOf(i));
        }
        return String.format("%.1fs", Float.valueOf(seconds));
    }

    public static float toSeconds(long millis) {
        // Whole seconds divide exactly; anything else is rounded up to tenths, so 1234 becomes
        // 12.34, then ceil 13, then 1.3.
        return millis % 1000 == 0 ? ((float) millis) / 1000.0f : ((float) ((int) Math.ceil((double) (((float) millis) / 100.0f)))) / 10.0f;
    }

    public static int getInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    /**
     * Each value is the text between the key's first '=' and the next '&', so "c=x=y" yields
     * "x=y". A repeated key keeps its last value, and an empty segment between two '&' stores an
     * empty key.
     */
    public static Map<String, String> parseQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return new HashMap();
        }
        HashMap hashMap = new HashMap();
        int start = 0;
        do {
            int end = query.indexOf('&', start);
            if (end == -1) {
                end = query.length();
            }
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            // A key without '=' gets an empty value.
            hashMap.put(query.substring(start, separator), separator < end ? query.substring(separator + 1, end) : "");
            start = end + 1;
        } while (start < query.length());
        return hashMap;
    }
}
