package com.taobao.tixel.dom.v1;

/**
 * Another name for {@link RangedTimeEdit}.
 */
public interface RangeTask extends RangedTimeEdit {
}
