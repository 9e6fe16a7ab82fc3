/*
 * Sends control-level hits straight to the default UT tracker, built from the shared Tracker
 * fields with a fixed event id: 2201 for an exposure and 2101 for a click.
 */
package com.taobao.tixel.magicwand.common.ut;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

class ControlTracker extends Tracker{

    public static ControlTracker create(){
        return new ControlTracker();
    }

    public void sendExposure(){
        // configBuilder is not called on this path, so a configBuilder override has no effect on
        // these two sends.
        UTHitBuilders.UTHitBuilder builder = getBuilder(true);
        builder.setProperty("_field_event_id","2201");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public void sendClick(){
        UTHitBuilders.UTHitBuilder builder = getBuilder(true);
        builder.setProperty("_field_event_id","2101");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
