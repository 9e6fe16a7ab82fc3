package com.taobao.taopai.stage;

/**
 * The times of a frame asked of a compositor: the time of the input image it takes (nanoseconds)
 * and the time of the output it makes (seconds).
 */
public class ScheduleData {
    /** Time of the input image, in nanoseconds. */
    public long inTimestamp;
    public float outTimestamp;
}
