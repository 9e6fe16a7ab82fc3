package com.taobao.tixel.dom.v1;

/**
 * Another name for {@link RangedTimeEdit}.
 */
public interface TimeRangeEdit extends RangedTimeEdit {
}
