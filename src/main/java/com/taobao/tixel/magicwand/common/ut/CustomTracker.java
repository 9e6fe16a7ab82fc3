/*
 * Marks every hit built through configBuilder with event id 19999, unless sendWithEventId later
 * replaces that id.
 */
package com.taobao.tixel.magicwand.common.ut;

import com.ut.mini.UTHitBuilders;

class CustomTracker extends Tracker{
    public static CustomTracker create(){
        return new CustomTracker();
    }

    @Override
    public UTHitBuilders.UTHitBuilder configBuilder(UTHitBuilders.UTHitBuilder builder) {
        // A null builder is returned unchanged.
        if(builder != null){
            builder.setProperty("_field_event_id","19999");
        }
        return builder;
    }
}
