/*
 * Plain holder for one text clip: its id, linked clip id, timbre, cover, time span in microseconds
 * and text.
 */
package com.taobao.tixel.pibusiness.template.edit.textsegment;

public class SegmentData {
    public String id;
    public String extraClipId;
    public String audioTimbre;
    public String coverPath;
    public long startTimeUs = 0;
    public long stopTimeUs = 0;
    public String text = "";
}
