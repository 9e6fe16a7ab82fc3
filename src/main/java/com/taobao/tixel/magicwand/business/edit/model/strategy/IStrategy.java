/*
 * Hooks called with a track and the affected clip after a delete, a speed change or an added
 * transition; implementations retime the track's other clips.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;

/**
 * 为了确保是否需要对后面的clip进行重新排序
 */
public interface IStrategy {
    void onDelete(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo);

    void onChangeSpeed(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo, long durationUs);

    void onAddTransform(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo);
}
