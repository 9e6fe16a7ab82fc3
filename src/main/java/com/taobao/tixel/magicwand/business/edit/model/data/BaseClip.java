/*
 * Holds the state shared by every track clip: a type fixed when the clip is built, a local path, a
 * name, an id, a timeline span in microseconds, a selection flag and a dirty mark. The duration is
 * not stored but worked out from the span, and copyFrom takes over the rest of the state from
 * another clip.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

/**
 * 全部 track 片段数据基类
 *
 */

public abstract class BaseClip {

    /**
     * Set only by the constructor, and copyFrom leaves it alone, so a clip keeps its type for its
     * whole life.
     */
    private int mClipType;
    private String mPath; //片段本地路径
    private String mClipName;
    private String tid;

    @SuppressWarnings("unused")
    private boolean mDirty; // 脏数据
    private String mClipId; //唯一标识
    /**
     * Start and end are timeline positions in microseconds, and getDurationUs reads the gap
     * between them.
     */
    private long mStartTimeUs;
    private long mEndTimeUs;

    private boolean mSelected; //该片段选中状态

    protected BaseClip(int clipType) {
        this.mClipType = clipType;
    }


    public void setClipId(String clipId) {
        this.mClipId = clipId;
    }

    public String getClipId() {
        return mClipId;
    }

    public String getClipName() {
        return mClipName;
    }

    public void setClipName(String name) {
        this.mClipName = name;
    }

    public int getClipType() {
        return mClipType;
    }

    public long getStartTimeUs() {
        return mStartTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.mStartTimeUs = startTimeUs;
    }

    public long getEndTimeUs() {
        return mEndTimeUs;
    }

    public void setEndTimeUs(long endTimeUs) {
        this.mEndTimeUs = endTimeUs;
    }

    public long getDurationUs() {
        // Nothing checks the order of the two times. For example, start 1,000,000 and end
        // 3,500,000 give 2,500,000, and an end set before its start gives a negative value.
        return mEndTimeUs - mStartTimeUs;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void markDirty() {
        // Once set, the flag stays set, because this class has no way to clear it.
        mDirty = true;
    }

    /**
     * Takes over every field but the clip type, which stays fixed.
     */
    public void copyFrom(BaseClip other) {
        // A null source leaves this clip as it was.
        if (other == null) {
            return;
        }
        mPath = other.mPath;
        mClipName = other.mClipName;
        tid = other.tid;
        mDirty = other.mDirty;
        mClipId = other.mClipId;
        mStartTimeUs = other.mStartTimeUs;
        mEndTimeUs = other.mEndTimeUs;
        mSelected = other.mSelected;
    }
}
