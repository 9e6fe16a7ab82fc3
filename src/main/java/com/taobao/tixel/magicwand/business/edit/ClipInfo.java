/*
 * Holds the mutable editing state of one timeline clip. That state covers its ids, a volume
 * percentage that starts at 100, and a selection flag. It also covers the trimmed source start,
 * the timeline duration and offset in microseconds, a speed multiplier that starts at 1, and an
 * optional transition. The accessors store and return values with no checks. hasOverlayTransition
 * is the only derived query.
 */
package com.taobao.tixel.magicwand.business.edit;

import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;

public class ClipInfo {

    public String clipId;

    /**
     * 资源id
     */
    public String resId;

    /**
     * 上次调节完后的音量（默认100）
     */
    public int volume = 100;


    /**
     * Starts false; only setSelected changes it.
     */
    public boolean selected = false;

    /**
     * 素材裁剪 起始时间
     */
    public long sourceStartTimeUs;

    /**
     * 素材的时长（无论对素材进行裁剪还是变速最终都影响时间轴上的时长改变而素材在时间轴上时间改变，而源素材不会）
     */
    public long durationUs;

    /**
     * 素材在时间轴上的时间偏移
     */
    public long timeOffsetUs;

    public String clipName;

    /**
     * 这个clip当前的倍速
     */
    public float curSpeed = 1f;

    /**
     * 转场
     */
    public TransferData mTransition;

    public long getDurationUs() {
        return durationUs;
    }

    /**
     * No check is made, so a zero or negative duration is stored as given.
     */
    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public long getTimeOffsetUs() {
        return timeOffsetUs;
    }

    public void setTimeOffsetUs(long timeOffsetUs) {
        this.timeOffsetUs = timeOffsetUs;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setClipName(String name) {
        this.clipName = name;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipId() {
        return clipId;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public long getSourceStartTimeUs() {
        return sourceStartTimeUs;
    }

    public void setSourceStartTimeUs(long sourceStartTimeUs) {
        this.sourceStartTimeUs = sourceStartTimeUs;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Stored without clamping, so values outside 0–100 pass through unchanged.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public TransferData getTransition() {
        return mTransition;
    }

    public void setTransition(TransferData mTransition) {
        this.mTransition = mTransition;
    }

    public float getCurSpeed() {
        return curSpeed;
    }

    /**
     * Stored as given; a speed of 0 or below is not rejected here.
     */
    public void setCurSpeed(float curSpeed) {
        this.curSpeed = curSpeed;
    }
    /**
     * True only when a transition is set and its mode is exactly "overlay". Calling equals on the
     * literal means a null mode gives false instead of throwing.
     */
    public boolean hasOverlayTransition()
    {
        return mTransition != null && "overlay".equals(mTransition.mMode);
    }
}
