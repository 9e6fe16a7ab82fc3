package com.taobao.avplayer;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/** The players' default user tracking: each event goes to the app's UT tracker as a control hit of its page. */
public class DWUTAdapter implements IDWUserTrackAdapter {
    @Override
    public void commit(String page, String eventType, String eventName, Map<String, String> pageParams, Map<String, String> eventParams) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, eventType + "-" + eventName);
        if (pageParams != null) {
            builder.setProperties(pageParams);
        }
        if (eventParams != null) {
            builder.setProperties(eventParams);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
