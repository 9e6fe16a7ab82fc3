package com.taobao.tixel.gear.base.stat;

import java.util.Map;

public interface StatReporter {

    public void statPageView(String type,
                             String page,
                             String action,
                             String spmb,
                             String spmc,
                             Map<String, String> args) ;

    public void statExpose(String type,
                           String page,
                           String action,
                           Map<String, String> args);

    public void statClick(String type,
                          String page,
                          String action,
                          Map<String, String> args);
    public void setCommonParam(String key,String value);

    /** A monitor statistic of a page; sent as an exposure event unless the reporter does more. */
    default void reportStat(String pageId, String page, String eventName, Map<String, String> args) {
        statExpose(pageId, page, eventName, args);
    }

    /** A monitor counter of a page; sent as an exposure event unless the reporter does more. */
    default void reportCounter(String pageId, String page, String monitorPoint, Map<String, String> args) {
        statExpose(pageId, page, monitorPoint, args);
    }

    /** A tracked event of a page; sent as a click event unless the reporter does more. */
    default void reportEvent(String pageId, String page, String eventName, String eventId, String arg,
                             Map<String, String> args) {
        statClick(pageId, page, eventName, args);
    }

    final class StatReporterDefaults {
        // Fills in the defaults of statClick: an empty action (bit 4) and no args (bit 8)
        public static void statClick(StatReporter reporter, String type, String page, String action, Map args, int flags, Object handler) {
            // A non-null handler is always rejected, so only null may be passed.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: statClick");
            }
            // The two bits are tested independently: flags 12 sends both an empty action and null
            // args, while flags 0 passes both through.
            reporter.statClick(type, page, (flags & 4) != 0 ? "" : action, (flags & 8) != 0 ? (Map) null : args);
        }
    }

}
