/*
 * Plain holder for one text clip: its ids, timbre tag, cover path, microsecond time span and
 * subtitle text.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

public class TextSegmentBean {

    public String id;

    public String extraId;


    /**
     * 音色标签
     */
    public String tone;

    public String coverPath;


    public long startTimeUs = 0;

    public long stopTimeUs = 0;

    /**
     * 字幕
     */
    public String text = "";



}
