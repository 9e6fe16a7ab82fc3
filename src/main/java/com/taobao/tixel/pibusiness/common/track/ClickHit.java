/*
 * Hit builder with two send methods. Each builds the hit from HitBuilder's fields, overwrites its
 * event id with a fixed value for that method, and sends it through the default UT tracker. Unlike
 * send, neither calls decorate.
 */
package com.taobao.tixel.pibusiness.common.track;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

class ClickHit
    extends HitBuilder
{
    public static ClickHit create()
    {
        return new ClickHit();
    }

    public void sendClickEvent()
    {
        UTHitBuilders.UTHitBuilder builder = this.buildHitBuilder();
        // Replaces the "_field_event_id" that buildHitBuilder wrote from eventId.
        builder.setProperty("_field_event_id", "2201");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public void sendExposureEvent()
    {
        UTHitBuilders.UTHitBuilder builder = this.buildHitBuilder();
        builder.setProperty("_field_event_id", "2101");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
