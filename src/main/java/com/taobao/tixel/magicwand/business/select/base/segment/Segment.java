/*
 * One list entry: its position, its payload and whether it is selected.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

public class Segment<T> {
    public int index;
    public T data;
    public boolean selected;
}
