package com.taobao.taopai.business.degrade.record;

/**
 * One entry of the record mode selector: its id (e.g. "record_mode_video") and shown name.
 */
public class RecordMode {
    public String recodeModeId;
    public String recodeModeName;
}
