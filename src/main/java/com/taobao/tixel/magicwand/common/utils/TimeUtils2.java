/*
 * Formats the current date and time and given epoch times with SimpleDateFormat, using the default
 * time zone and locale. It also renders millisecond durations as mm:ss below one hour and hh:mm:ss
 * from one hour on. A new formatter is created on each call.
 */
package com.taobao.tixel.magicwand.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils2 {

    public static String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String formatDuration(long timeMS){
        // Zero or a negative duration gives "00:00".
        if (timeMS <= 0){
            return "00:00";
        }

        if (TimeUnit.MILLISECONDS.toHours(timeMS) < 1) {
            // Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, so the result is
            // "02:05".
            return String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeMS) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeMS) % TimeUnit.MINUTES.toSeconds(1)
            );
        }else{
            // Hours come from total minutes / 60. Example: 3725000 ms is 62 minutes, giving
            // "01:02:05". Durations of 100 hours or more widen the hour field.
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeMS) / 60,
                    TimeUnit.MILLISECONDS.toMinutes(timeMS) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeMS) % TimeUnit.MINUTES.toSeconds(1)
            );
        }
    }

    public static String formatDurationShort(long timeMS){
        if (timeMS <= 0){
            return "0:00";
        }

        if (TimeUnit.MILLISECONDS.toHours(timeMS) < 1) {
            // %2d pads the minutes with a space, not a zero, so 65000 ms gives " 1:05".
            return String.format(Locale.getDefault(), "%2d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeMS) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeMS) % TimeUnit.MINUTES.toSeconds(1)
            );
        }else{
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeMS) / 60,
                    TimeUnit.MILLISECONDS.toMinutes(timeMS) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeMS) % TimeUnit.MINUTES.toSeconds(1)
            );
        }
    }

    public static String formatDate(long time){
        // Produces a compact date such as 20240131 for the given epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(time));
    }

    public static String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }
}
