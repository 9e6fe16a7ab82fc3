/*
 * Track that holds WordClipInfo clips, reporting type 3, the same value WordClipInfo passes to
 * BaseClip, and never marked auto.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;

public class WordTrackInfo extends BaseTrackInfo<WordClipInfo> {


    public WordTrackInfo(DataChangeListener dataChangeListener) {
        super(dataChangeListener);
    }

    @Override
    public int getType() {
        return 3;
    }

    public boolean isAuto() {
        return false;
    }
}
