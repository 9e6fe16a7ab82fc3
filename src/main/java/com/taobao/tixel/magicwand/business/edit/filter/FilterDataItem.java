package com.taobao.tixel.magicwand.business.edit.filter;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;

/**
 * Track of filter clips. getType always reports 32 for this track.
 */
public class FilterDataItem extends BaseTrack<Clip> {
    public FilterDataItem(@NonNull BaseTrack.ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 32;
    }
}
