package com.alibaba.marvel.param;

/** Which part of the source is used, in microseconds. */
public class SourceTimeParam extends BaseParam {
    public long sourceStartTimeUs;
    public long sourceStopTimeUs;
}
