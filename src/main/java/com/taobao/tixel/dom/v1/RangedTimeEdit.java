package com.taobao.tixel.dom.v1;

/**
 * Plays only the part of the source between rangeStart and rangeEnd, in seconds.
 */
public interface RangedTimeEdit extends BaseTask {

    float getRangeEnd();

    float getRangeStart();

    void setRangeEnd(float rangeEnd);

    void setRangeStart(float rangeStart);
}
