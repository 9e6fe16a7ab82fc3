/*
 * Adds source-media timing to the base clip: the full length of the source and the point in it
 * where the trim starts. It also holds a volume that starts at 100, a speed that starts at 1, an
 * optional transition and filter, and a slip-slider selection flag.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;

/**
 * 各种 track 片段数据基类
 *
 */
@SuppressWarnings("unused")
public class DefaultClipInfo extends BaseClip {

    public DefaultClipInfo(int clipType) {
        super(clipType);
    }

    /**
     * Both source fields are in microseconds and are separate from the clip's timeline start and
     * end in the base class.
     */
    private long sourceTimeUs;       //素材路径的真实长度
    private long sourceStartTimeUs; //素材路径的开始截取时间
    /**
     * A new clip starts at volume 100 and speed 1. The setters below take any value without a
     * range check.
     */
    private int mVolume = 100;
    private float mSpeed = 1;

    private TransferData mTransition; //转场
    private FilterData mFilterData;   //滤镜
    private boolean isSlipSliderSelect;

    public long getSourceTimeUs() {
        return sourceTimeUs;
    }

    public void setSourceTimeUs(long sourceTimeUs) {
        this.sourceTimeUs = sourceTimeUs;
    }

    public long getSourceStartTimeUs() {
        return sourceStartTimeUs;
    }

    public void setSourceStartTimeUs(long sourceStartTimeUs) {
        this.sourceStartTimeUs = sourceStartTimeUs;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public TransferData getTransition() {
        return mTransition;
    }

    public void setTransition(TransferData transition) {
        this.mTransition = transition;
    }

    public FilterData getFilterData() {
        return mFilterData;
    }

    public void setFilterData(FilterData filterData) {
        this.mFilterData = filterData;
    }

    /**
     * 是否包含overlay特效
     */
    public boolean hasOverlayTransition() {
        // This is true only when a transition is set and its mode equals "overlay". Because equals
        // is called on the literal, a null mode gives false and does not throw.
        return mTransition != null && "overlay".equals(mTransition.mMode);
    }


    public boolean isSlipSliderSelect() {
        return isSlipSliderSelect;
    }

    public void setSlipSliderSelect(boolean slipSliderSelect) {
        isSlipSliderSelect = slipSliderSelect;
    }
}
