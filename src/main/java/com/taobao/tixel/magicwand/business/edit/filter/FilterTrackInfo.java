/*
 * Filter track model: a BaseTrackInfo of FilterClipInfo clips that reports type 5, matching the
 * type FilterClipInfo gives BaseClip.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;

public class FilterTrackInfo extends BaseTrackInfo<FilterClipInfo>
{
    public FilterTrackInfo(DataChangeListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 5;
    }
}
