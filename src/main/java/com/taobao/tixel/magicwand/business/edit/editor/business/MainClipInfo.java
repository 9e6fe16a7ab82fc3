/*
 * A DefaultClipInfo fixed to type 1, the same value MainTrackInfo.getType returns.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;

public class MainClipInfo extends DefaultClipInfo {

    public MainClipInfo() {
        // main track type
        super(1);
    }
}
