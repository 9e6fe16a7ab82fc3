package com.taobao.android.librace;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

/**
 * Sends the race engine's custom usage events to the app's analytics tracker.
 */
final class UserTrack {

    private UserTrack() {
    }

    static void UTEventReport(int eventId, String eventName, Map<String, String> args) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("", eventId, eventName, null, null, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
