/*
 * Wraps one list item with its position and its chosen flag.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

public class SegmentOpData<T> {
    public T innerBean;
    public int index;
    public boolean isChosed;
}
