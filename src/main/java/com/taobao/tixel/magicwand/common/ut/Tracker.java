/*
 * Holds one hit's fields: page name, spm a.b and c parts, arg1 and a param map. The chained
 * setters fill them, then getBuilder turns them into a UT hit builder. send and sendWithEventId
 * build with the full spm, pass the builder through the configBuilder hook and send it to the
 * default tracker. The fields live on the instance, so each hit uses a fresh tracker, while a
 * PageTracker keeps its fields across appears.
 */
package com.taobao.tixel.magicwand.common.ut;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

abstract class Tracker{
    protected String pageName;
    /**
     * No method here assigns eventId, so it stays 0 and getBuilder writes "0"; senders overwrite
     * _field_event_id afterwards.
     */
    protected int eventId;
    protected String spmAB;
    protected String spmC;
    protected String arg1;
    protected Map<String,String> map;

    public Tracker page(String pageName){
        this.pageName = pageName;
        return this;
    }

    public Tracker spmAB(String spmAB){
        this.spmAB = spmAB;
        return this;
    }

    public Tracker spmC(String spmC){
        this.spmC = spmC;
        return this;
    }

    public Tracker arg1(String arg1){
        this.arg1 = arg1;
        return this;
    }

    /**
     * Merges into the existing map rather than replacing it. Null or empty input leaves it
     * untouched, and on a key clash the incoming value wins.
     */
    public Tracker params(Map<String,String> map){
        if(map != null && !map.isEmpty()) {
            if(this.map == null){
                this.map = new HashMap<>();
            }
            this.map.putAll(map);
        }
        return this;
    }

    /**
     * Empty keys are dropped; a null value is still stored.
     */
    public Tracker param(String key,String value){
        if(!TextUtils.isEmpty(key)) {
            if(map == null){
                map = new HashMap<>();
            }
            map.put(key, value);
        }
        return this;
    }

    public final UTHitBuilders.UTHitBuilder getBuilder(boolean fullSpm){
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", pageName);
        builder.setProperty("_field_event_id", String.valueOf(eventId));
        builder.setProperty("_field_arg1", arg1);
        // With spmAB "a21b47.home" and spmC "btn", spm-cnt becomes "a21b47.home.btn". An empty
        // spmC, or fullSpm false, leaves just spmAB.
        if(fullSpm && !TextUtils.isEmpty(spmC)){
            builder.setProperty("spm-cnt", this.spmAB + "." + spmC);
        }else{
            builder.setProperty("spm-cnt", spmAB);
        }
        // Params are applied after the fixed fields, including the spm-cnt entry that
        // UTTrackerManager.enter puts into the map.
        if(map != null && !map.isEmpty()) {
            builder.setProperties(map);
        }
        return builder;
    }

    public void send(){
        UTHitBuilders.UTHitBuilder builder = getBuilder(true);
        // The hook lets subclasses adjust the hit before it is built.
        configBuilder(builder);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public void sendWithEventId(int eventId){
        UTHitBuilders.UTHitBuilder builder = getBuilder(true);
        configBuilder(builder);
        // Set after configBuilder, so the given id replaces any id a subclass wrote, such as
        // CustomTracker's 19999.
        builder.setProperty("_field_event_id",String.valueOf(eventId));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The base hook leaves the builder as it is.
     */
    public UTHitBuilders.UTHitBuilder configBuilder(UTHitBuilders.UTHitBuilder builder){
        return builder;
    }
}
