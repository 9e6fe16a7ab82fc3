/*
 * Turns an epoch-millisecond timestamp into a short label measured against the current clock.
 * Within a day it reads just now, whole minutes ago or whole hours ago. Beyond that it is a
 * zero-padded month-day date, with the year added only when it differs from the current year.
 * formatRelativeTime picks the case, and formatDate builds the date text in a shared static buffer
 * that it clears on each call.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    private static StringBuffer dateBuffer = new StringBuffer(16);
    private static StringBuffer scratchBuffer = new StringBuffer(16);


    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Checks run from the smallest span up, so a diff under one minute returns the fixed label,
     * and so does a negative diff from a future ts. Example: 150000 ms gives 150000 / 60000 = 2
     * minutes, and 5400000 ms gives 5400000 / 3600000 = 1 hour.
     */
    public static String formatRelativeTime(long ts) {
        String result = null;
        Calendar mailCal = Calendar.getInstance();
        mailCal.setTimeInMillis(ts);
        long currentTime = currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        if (currentTime!=0) {
            nowCal.setTimeInMillis(currentTime);
        }
        long diffTime = nowCal.getTimeInMillis() - mailCal.getTimeInMillis();
        int msgYear = mailCal.get(Calendar.YEAR);
        int nowYear = nowCal.get(Calendar.YEAR);
        int msgMonth = mailCal.get(Calendar.MONTH);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int msgDay = mailCal.get(Calendar.DAY_OF_MONTH);
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
        if (diffTime < 60000L) {
            return "刚刚";
        }
        if ((diffTime >= 60000L) && (diffTime < 3600000L)) {
            result =  (diffTime / 60000L) + "分钟前";
            return result;
        }
        if ((diffTime >= 3600000L) && (diffTime < 86400000L)) {
            result =  (diffTime / 3600000L) + "小时前";
            return result;
        }
        if (msgYear != nowYear) {
            // Calendar.MONTH is zero-based, hence the +1.
            return formatDate(msgYear, msgMonth + 1, msgDay);
        } else {
            // Passing 0 as the year tells formatDate to leave the year out.
            return formatDate(0, msgMonth + 1, msgDay);
        }
    }


    private static String formatDate(int year, int month, int day) {
        StringBuffer result = dateBuffer;
        result.delete(0, result.length());

        if (year != 0) {
            result.append(year).append("-");
        }
        // Example: month 3, day 5 gives "03-05".
        if (month < 10) {
            result.append("0");
        }
        result.append(month);
        result.append("-");
        if (day < 10) {
            result.append("0").append(day);
        } else {
            result.append(day);
        }
        return result.toString();
    }


}
