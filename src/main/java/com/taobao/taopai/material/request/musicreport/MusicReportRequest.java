/*
 * Data object for the music report mtop call. The upper-case fields give the API name, its version
 * and whether encoding and a session are needed; the rest are the request parameters, each with a
 * setter. Every field is public and non-final, so a caller can also assign them directly.
 */
package com.taobao.taopai.material.request.musicreport;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MusicReportRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.tspeditor.videomaterial.music.report";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String bizLine = null;
    public String bizScene = null;
    /**
     * Stays 0 unless setClientVer is called.
     */
    public long clientVer = 0L;
    public String id = null;
    public long vendorType = 0L;
    public long fromType = 0L;

    /** JSON of event code to time in seconds */
    public String events = null;

    public void setEvents(String events) {
        this.events = events;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVendorType(long vendorType) {
        this.vendorType = vendorType;
    }

    public void setFromType(long fromType) {
        this.fromType = fromType;
    }
}
