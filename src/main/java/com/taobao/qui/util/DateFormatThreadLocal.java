/*
 * Gives each thread its own SimpleDateFormat for the stored pattern, fixed to GMT+8 and built on
 * that thread's first get(); get() returns Object, so callers cast.
 */
package com.taobao.qui.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class DateFormatThreadLocal extends ThreadLocal {

    final String pattern;

    DateFormatThreadLocal(String pattern) {
        super();
        this.pattern = pattern;
    }

    protected SimpleDateFormat createFormatter() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return simpleDateFormat;
    }


    @Override
    protected Object initialValue() {
        return createFormatter();
    }
}
