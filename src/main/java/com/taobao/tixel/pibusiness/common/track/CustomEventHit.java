/*
 * Hit builder whose decorate hook stamps a fixed event id onto the built hit. send keeps that id,
 * while sendWithEventId overwrites it afterwards.
 */
package com.taobao.tixel.pibusiness.common.track;

import com.ut.mini.UTHitBuilders;

class CustomEventHit
    extends HitBuilder
{
    public static CustomEventHit create()
    {
        return new CustomEventHit();
    }

    @Override
    public UTHitBuilders.UTHitBuilder decorate(UTHitBuilders.UTHitBuilder builder)
    {
        if (builder != null)
        {
            builder.setProperty("_field_event_id", "19999");
        }
        return builder;
    }
}
