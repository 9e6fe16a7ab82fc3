/*
 * Converts between Date, epoch milliseconds and pattern-formatted strings, and formats millisecond
 * durations as clock-style text. The conversions chain into each other: longToString formats the
 * result of longToDate, longToDate formats and then reparses, and stringToLong parses and then
 * reads the epoch value. When the static $ipChange hook is set, each method instead passes its
 * arguments to ipc$dispatch under a fixed key and returns whatever that call returns.
 */
package com.taobao.taopai.business.util;

import com.android.alibaba.ip.runtime.IpChange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static transient volatile IpChange $ipChange;

    /**
     * Only now() uses this shared formatter; every other method builds a fresh SimpleDateFormat
     * from the pattern it is given.
     */
    private static final SimpleDateFormat sSimpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static long dateToLong(Date date) {
        IpChange ipChange = $ipChange;
        return (ipChange != null && (ipChange instanceof IpChange)) ? ((Number) ipChange.ipc$dispatch("b9e3dac1", new Object[]{date})).longValue() : date.getTime();
    }

    public static String dateToString(Date date, String pattern) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new SimpleDateFormat(pattern).format(date) : (String) ipChange.ipc$dispatch("e3e3e334", new Object[]{date, pattern});
    }

    /**
     * The input is treated as elapsed milliseconds; dividing by 10 gives centiseconds, and only
     * the last two digits are kept. For 3,723,450 this gives centis 45, seconds 3, minutes 2 and
     * hours 1, so the result is "1:02:03.45". For 65,430 the hour count is zero, so the shorter
     * form "01:05.43" is returned.
     */
    public static String formatElapsedCentiseconds(int elapsed) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("75c3a47", new Object[]{new Integer(elapsed)});
        }
        int centis = (elapsed / 10) % 100;
        int totalSeconds = elapsed / 1000;
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d.%02d", hours, Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(centis));
        }
        return String.format(Locale.ROOT, "%02d:%02d.%02d", Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(centis));
    }

    /**
     * Formats the time with the pattern and then parses it back, so anything finer than the
     * pattern is lost. With "yyyy-MM-dd", for example, the result is midnight of that day in the
     * default time zone.
     */
    public static Date longToDate(long time, String pattern) throws ParseException {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? stringToDate(dateToString(new Date(time), pattern), pattern) : (Date) ipChange.ipc$dispatch("5bff0155", new Object[]{new Long(time), pattern});
    }

    public static String longToString(long time, String pattern) throws ParseException {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? dateToString(longToDate(time, pattern), pattern) : (String) ipChange.ipc$dispatch("ddfef0e1", new Object[]{new Long(time), pattern});
    }

    /**
     * Reports only the minutes and seconds within the hour; whole hours are dropped. For 3,725,000
     * ms: totalSeconds is 3725, secondsInHour is 125, minutes is 2 and seconds is 5, which gives
     * "02:05".
     */
    public static String ms2HMS(int millis) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("2098d066", new Object[]{new Integer(millis)});
        }
        int totalSeconds = millis / 1000;
        int secondsInHour = totalSeconds % 3600;
        int minutes = secondsInHour / 60;
        int seconds = totalSeconds % 60;
        String minuteText = String.valueOf(minutes);
        if (minutes < 10) {
            minuteText = "0" + minuteText;
        }
        String secondText = String.valueOf(seconds);
        if (seconds < 10) {
            secondText = "0" + secondText;
        }
        return minuteText + ":" + secondText;
    }

    public static String now() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? sSimpleDateFormat.format(new Date()) : (String) ipChange.ipc$dispatch("b3a1c5e3", new Object[0]);
    }

    public static Date stringToDate(String text, String pattern) throws ParseException {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new SimpleDateFormat(pattern).parse(text) : (Date) ipChange.ipc$dispatch("cf6d2842", new Object[]{text, pattern});
    }

    public static long stringToLong(String text, String pattern) throws ParseException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("387c6917", new Object[]{text, pattern})).longValue();
        }
        Date date = stringToDate(text, pattern);
        if (date == null) {
            return 0;
        }
        return dateToLong(date);
    }

}
