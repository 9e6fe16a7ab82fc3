// Stand-in for outside code: usage statistics API, written from its callers. Events go to the
// analytics tracker.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/** Custom events: a() without a page, commitEvent() with one. args are "key=value" pairs. */
public final class d {
    private d() {
    }

    public static void a(int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        commitEvent(null, eventId, arg1, arg2, arg3, args);
    }

    public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        UTHitBuilders.UTHitBuilder b = new UTHitBuilders.UTHitBuilder();
        if (page != null) b.setEventPage(page);
        b.setProperty(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        if (arg1 != null) b.setProperty(UTHitBuilders.FIELD_ARG1, String.valueOf(arg1));
        if (arg2 != null) b.setProperty(UTHitBuilders.FIELD_ARG2, String.valueOf(arg2));
        if (arg3 != null) b.setProperty(UTHitBuilders.FIELD_ARG3, String.valueOf(arg3));
        putArgs(b, args);
        UTAnalytics.getInstance().getDefaultTracker().send(b.build());
    }

    static void putArgs(UTHitBuilders.UTHitBuilder b, String... args) {
        if (args == null) return;
        for (String kv : args) {
            if (kv == null) continue;
            int eq = kv.indexOf('=');
            if (eq > 0) b.setProperty(kv.substring(0, eq), kv.substring(eq + 1));
            else b.setProperty(kv, "");
        }
    }

    static Map<String, String> build(UTHitBuilders.UTHitBuilder b) {
        return b.build();
    }
}
