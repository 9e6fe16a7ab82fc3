/*
 * Data for one grid cell. Type 0 shows an empty-setting cell, and selected is written by the
 * adapter.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

public class TtsItem {
    public int type;
    public boolean selected;
    String title;
    String toneId;
    public TtsItem(int type, String title, String toneId) {
        this.type = type;
        this.title = title;
        this.toneId = toneId;
    }
}
