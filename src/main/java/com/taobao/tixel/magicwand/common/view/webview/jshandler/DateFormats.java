/*
 * Holds one shared DateFormat with the pattern year-month-day followed by 24-hour hours and
 * minutes, handed out by getDateFormat.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class DateFormats {
    private static final DateFormat dateFormat = (DateFormat)(new SimpleDateFormat("yyyy-MM-dd HH:mm"));

    public static final DateFormat getDateFormat() {
        return dateFormat;
    }
}
