/*
 * A Clip subclass for video with playback settings: volume (default 100), speed (default 1.0),
 * audio and lock flags, an offset, a trim start in the source file, and transition and filter
 * data. getSourceEndTimeUs maps the timeline duration back to source time through the speed.
 * copyFrom adds these fields to the base copy. copy, being a shallow clone, also shares the
 * transfer and filter objects.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;

public class VideoClip extends Clip {

    /**
     * 音量，默认100。
     */
    private int volume = 100;

    private boolean locked;

    public VideoClip(int type) {
        super(type);
    }

    /**
     * 在轨道中的偏移时间
     */
    private long offsetUs;

    /**
     * 源文件裁剪起始时间
     */
    private long sourceStartTimeUs;

    /**
     * 速率，将该VideoClip在timeline上的时长拉伸为 sourceLength / speed。
     */
    private float speed = 1.0f;

    /**
     * 音频是否激活
     */
    private boolean audioEnabled = true;

    /**
     * 转场数据
     */
    private TransferData transfer;

    /**
     * 滤镜数据
     */
    private FilterData filter;


    public void setTransfer(TransferData transfer) {
        this.transfer = transfer;
    }

    public long getOffsetUs() {
        return offsetUs;
    }

    public long getSourceStartTimeUs() {
        return sourceStartTimeUs;
    }

    public int getVolume() {
        return volume;
    }

    public long getSourceEndTimeUs() {
        // Timeline duration times speed gives the length of source used, truncated to long.
        // Example: source start 2,000,000, duration 3,000,000 and speed 2.0 give 2,000,000 +
        // 6,000,000 = 8,000,000.
        return sourceStartTimeUs + (long) (getDurationUs() * getSpeed());
    }

    public float getSpeed() {
        return speed;
    }

    public TransferData getTransfer() {
        return transfer;
    }

    public FilterData getFilter() {
        return filter;
    }

    public boolean isOverlay() {
        // A null transfer, or one whose mMode is anything but the exact string overlay, gives
        // false.
        if (transfer != null) {
            if ("overlay".equals(transfer.mMode)) {
                return true;
            }

        }
        return false;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setOffsetUs(long offsetUs) {
        this.offsetUs = offsetUs;
    }

    public void setSourceStartTimeUs(long sourceStartTimeUs) {
        this.sourceStartTimeUs = sourceStartTimeUs;
    }

    public void setFilter(FilterData filter) {
        this.filter = filter;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * Nothing here limits speed. getSourceEndTimeUs multiplies by it, so a speed of 0 makes the
     * source end equal the source start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * transfer and filter references are shared with the source, not duplicated.
     */
    @Override
    public void copyFrom(Clip clip) {
        super.copyFrom(clip);

        // When the source is another kind of Clip, only the base fields change and this clip keeps
        // its own video fields.
        if (clip instanceof VideoClip) {
            VideoClip src = (VideoClip) clip;
            speed = src.getSpeed();
            volume = src.getVolume();
            sourceStartTimeUs = src.sourceStartTimeUs;
            offsetUs = src.offsetUs;

            locked = src.locked;
            audioEnabled = src.audioEnabled;
            transfer = src.transfer;
            filter = src.filter;
        }
    }
}
