package com.taobao.tixel.dom.v1;

/**
 * The range time edit of the documents; see {@link RangedTimeEdit}.
 */
public interface TimeRangeTimeEdit extends TimeRangeEdit, RangeTask {
}
