/*
 * Keeps every clip of a track within the main track length after any delete, speed change or
 * transition edit, ignoring which clip was edited.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider;

import java.util.List;

public class DefaultStrategy implements IStrategy {
    private final IOperatorProvider mProvider;

    public DefaultStrategy(IOperatorProvider provider) {
        this.mProvider = provider;
    }

    @Override
    public void onDelete(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo) {
        updateTrackInfo(trackInfo);
    }

    @Override
    public void onChangeSpeed(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo, long durationUs) {
        updateTrackInfo(trackInfo);
    }

    @Override
    public void onAddTransform(BaseTrackInfo trackInfo, DefaultClipInfo clipInfo) {
        updateTrackInfo(trackInfo);
    }

    /**
     * A clip ending past the main track is cut there, and its engine source end is set to its
     * source start plus the clip's duration, so the played source stays as long as the clip on the
     * timeline.
     */
    private void updateTrackInfo(BaseTrackInfo trackInfo) {
        long duration = mProvider.getMainTrackDurationUs();
        for (BaseClip baseClipInfo : (List<BaseClip>) trackInfo.getClipList()) {
            if (baseClipInfo.getEndTimeUs() > duration) {
                baseClipInfo.setEndTimeUs(duration);
                long sourceStartTime = mProvider.getMarvelBox().meEditor.getClipSourceStartTimeUs(baseClipInfo.getClipId());
                mProvider.getMarvelBox().meEditor.setSourceEndTimeUs(baseClipInfo.getClipId(), sourceStartTime + baseClipInfo.getDurationUs());
            }
        }
    }
}
