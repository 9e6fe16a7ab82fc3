/*
 * Timeline block for a text clip that also carries the text it shows.
 */
package com.taobao.tixel.magicwand.business.edit.track;

public class WordTrackInfo extends BaseTrack {

    /**
     * 文字内容
     */
    public String mText;


    public WordTrackInfo() {
        // 文字轨道类型
        super(2);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }


}
