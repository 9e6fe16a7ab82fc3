/*
 * Holds the shared state of one block on the editing timeline: its start and end in microseconds,
 * a selection flag, the id the native editor gave it, the source path, a title and a type code.
 * The managers below ask the native editor to create the clip first. They then fill these fields
 * through setters and return the object.
 */
package com.taobao.tixel.magicwand.business.edit.track;

public abstract class BaseTrack {

    /**
     * 代表在预览窗口中轨道的开始时间
     */
    public long mStartTimeUs;

    /**
     * 代表在预览窗口中轨道的结束时间
     */
    public long mEndTimeUs;

    /**
     * 代表这个轨道块是否被选中
     */
    public boolean mSelected;

    /**
     * 这个ID是native编辑器的ID，方便通过NativeID去找到这个轨道
     */
    public String mNativeId;

    /**
     * 该轨道对应的源文件路径
     */
    public String mPath;

    /**
     *  当前块的类型，因为这个轨道块可能是 音频 视频 贴纸 文字等等
     */
    public int mTrackType;

    /**
     * 该轨道的标题
     */
    public String mTrackTitle;

    /**
     * Each subclass passes its own constant here. There is no setter for the type, though the
     * field itself is public.
     */
    public BaseTrack(int type) {
        mTrackType = type;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public long getStartTimeUs() {
        return mStartTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        mStartTimeUs = startTimeUs;
    }

    public long getEndTimeUs() {
        return mEndTimeUs;
    }

    public void setEndTimeUs(long endTimeUs) {
        mEndTimeUs = endTimeUs;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public String getNativeId() {
        return mNativeId;
    }

    public void setNativeId(String nativeId) {
        this.mNativeId = nativeId;
    }

    public int getTrackType() {
        return mTrackType;
    }

    public String getTrackTitle() {
        return mTrackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.mTrackTitle = trackTitle;
    }
}
