/*
 * Track holding MusicClipInfo clips; it forwards the change listener to BaseTrackInfo and reports
 * type 2.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;

public class MusicTrackInfo extends BaseTrackInfo<MusicClipInfo> {
    public MusicTrackInfo(BaseTrackInfo.DataChangeListener changeListener) {
        super(changeListener);
    }

    @Override
    public int getType() {
        return 2;
    }
}
