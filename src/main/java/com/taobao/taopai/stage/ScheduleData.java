package com.taobao.taopai.stage;

/**
 * The times of a frame asked of a compositor, in seconds: the time of the input it takes and the
 * time of the output it makes.
 */
public class ScheduleData {
    public float inTimestamp;
    public float outTimestamp;
}
