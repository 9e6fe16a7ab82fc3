/*
 * Holds one text clip's id, text, time span in microseconds, extra clip id, cover path and voice
 * timbre.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

public class TextSegment {

    public String id;

    public String text = "";

    public long startTimeUs = 0;

    public long stopTimeUs = 0;

    public String extraClipId;

    public String coverPath;

    public String audioTimbre;



}
