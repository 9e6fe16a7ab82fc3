/*
 * Stores a timed piece of text (JSON beginTime, endTime and text) together with a bit-flag state.
 * The flags for current, playing, chosen and deleted are independent bits, so each setter ORs in
 * one bit and each clearer ANDs it out without touching the others. Subclasses decide what counts
 * as empty.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public abstract class BaseWord implements Serializable {

    /**
     * 3 * 1000 * 1000 = 3,000,000 and 100 * 1000 = 100,000; taken as microseconds, as the names
     * suggest, these are 3 s and 0.1 s.
     */
    public static final long LONG_EMPTY_DURATION_US = 3 * 1000 * 1000L;
    public static final long SHORT_EMPTY_DURATION_US = 100 * 1000L;

    /**
     * 未选中
     */
    protected final static short STATE_DEFAULT = 0x01;
    /**
     * 当前播放
     */
    protected final static short STATE_CURRENT = 0x02;
    /**
     * 播放中
     */
    protected final static short STATE_PLAYING = 0x04;
    /**
     * 已被选中
     */
    protected final static short STATE_CHOOSE = 0x08;
    /**
     * 已删除
     */
    protected final static short STATE_DELETED = 0x10;

    public int index;

    @JSONField(name = "beginTime")
    public long mStartTime;
    @JSONField(name = "endTime")
    public long mEndTime;

    @JSONField(name = "text")
    public String mText;

    /**
     * Starts as STATE_DEFAULT (0x01), and flags stack on top of it; for example, a chosen and
     * deleted word holds 0x01 | 0x08 | 0x10 = 0x19.
     */
    public int mState = STATE_DEFAULT;

    public boolean isChoose() {
        // The test is > 0 rather than != 0, which works because every flag is a small positive bit
        // inside an int.
        return (mState & STATE_CHOOSE) > 0;
    }

    public void choose() {
        mState |= STATE_CHOOSE;
    }

    public void unChoose() {
        // ~STATE_CHOOSE widens the short to the int 0xFFFFFFF7, so only bit 0x08 is cleared.
        mState &= ~STATE_CHOOSE;
    }

    public void toggleChoose() {
        if (isChoose()) {
            unChoose();
        } else {
            choose();
        }
    }

    public boolean isDelete() {
        return (mState & STATE_DELETED) > 0;
    }

    public void delete() {
        mState |= STATE_DELETED;
    }

    public void unDelete() {
        mState &= ~STATE_DELETED;
    }

    public boolean isPlaying() {
        return (mState & STATE_PLAYING) > 0;
    }

    public void playing() {
        mState |= STATE_PLAYING;
    }

    public void unPlaying() {
        mState &= ~STATE_PLAYING;
    }

    public void setCurrent() {
        mState |= STATE_CURRENT;
    }

    public void unCurrent() {
        mState &= ~STATE_CURRENT;
    }

    public boolean isCurrent() {
        return (mState & STATE_CURRENT) > 0;
    }

    /**
     * Plain end minus start in the unit the times were parsed in; nothing checks that end is not
     * before start.
     */
    public long getDuration() {
        return mEndTime - mStartTime;
    }

    public void resetState() {
        // Every flag except deletion returns to the default; for example, 0x1D (default, playing,
        // chosen, deleted) becomes 0x11.
        boolean deleted = isDelete();
        mState = STATE_DEFAULT;
        if (deleted) {
            delete();
        }
    }

    public abstract boolean isEmpty();
}
