/*
 * Mutable settings holder whose start and end times default to -1, cut duration to 0 and speed to
 * 1.
 */
package com.taobao.tixel.pibusiness.edit.ftrans;

public class FTransConfig {
    public String  mVideoPath;
    public long mStartTimeUs = -1;
    public long mEndTimeUs = -1;
    public long cutDurationUs = 0;
    public float speed = 1.0f;
    public String audioPath;
}
