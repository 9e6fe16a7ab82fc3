/*
 * Sends each tracking event: a builds a UT custom hit from the event name, id, page and argument
 * map, leaving the other two arguments null, and sends it on the default tracker.
 */
package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.a.d;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class UtTrackAdapter implements d {

    @Override
    public void a(String eventName, int eventId, String page, HashMap<String, String> map) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(eventName, eventId, page, null, null, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
