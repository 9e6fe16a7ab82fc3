/*
 * A DefaultTrackInfo whose getType always returns 1, matching the type MainClipInfo passes to its
 * parent; the listener goes straight to the parent constructor.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultTrackInfo;

public class MainTrackInfo extends DefaultTrackInfo {


    public MainTrackInfo(BaseTrackInfo.DataChangeListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        // main track type
        return 1;
    }
}
