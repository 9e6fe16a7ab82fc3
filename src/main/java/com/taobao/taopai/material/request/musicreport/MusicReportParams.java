/*
 * Holds the fields of one music report request. It adds to the base params an id, an audio id, a
 * vendor type, a from-type and a map of event key to timestamp, which MusicReportBusiness sends as
 * JSON.
 */
package com.taobao.taopai.material.request.musicreport;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.HashMap;
import java.util.Map;

public class MusicReportParams extends BaseMaterialParams {

    private String audioId;
    /**
     * Keys are unique, so putting an existing event key replaces its timestamp.
     */
    private Map<String, String> events = new HashMap<>();
    private String id;
    private int fromType;
    private int vendorType;

    public MusicReportParams(String id, String audioId, int vendorType) {
        this.id = id;
        this.audioId = audioId;
        this.vendorType = vendorType;
    }

    public String getAudioId() {
        return audioId;
    }

    /**
     * Serialised with fastjson on each call, for example {"101":"12345"}. An empty map gives "{}",
     * and entries follow HashMap iteration order, which is not fixed.
     */
    public String getEventString() {
        return JSON.toJSONString(events);
    }

    public int getFromType() {
        return fromType;
    }

    public String getId() {
        return id;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void putEvent(String eventKey, String timeStamp) {
        events.put(eventKey, timeStamp);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }
}
