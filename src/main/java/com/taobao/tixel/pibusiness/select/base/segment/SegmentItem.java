/*
 * One row of the segment strip: its position, selection flag, wrapped data and optional cover
 * path.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

public class SegmentItem<T>
{
    public int index;
    public boolean selected;
    public T data;
    public String coverPath;

}
