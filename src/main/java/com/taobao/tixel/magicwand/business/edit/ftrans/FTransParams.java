package com.taobao.tixel.magicwand.business.edit.ftrans;

/**
 * One recognition task: either an audio file (title) or a range of a video (mVideoPath from
 * mStartTimeUs to mEndTimeUs). delayUs is where the clip sits on the timeline and speed its play
 * rate, used to map sentence times back onto the timeline.
 */
public class FTransParams {
    public String title;
    public String mVideoPath;
    public long mStartTimeUs;
    public long mEndTimeUs;
    public long delayUs;
    public float speed = 1f;
}
