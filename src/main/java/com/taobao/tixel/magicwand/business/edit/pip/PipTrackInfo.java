/*
 * Track record for picture-in-picture tracks. It forwards the data-change listener to the default
 * track and reports type 7, the same type PipClipInfo passes for its clips.
 */
package com.taobao.tixel.magicwand.business.edit.pip;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultTrackInfo;

public class PipTrackInfo extends DefaultTrackInfo {

    public PipTrackInfo(BaseTrackInfo.DataChangeListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        // 7 = picture-in-picture track type
        return 7;
    }
}
