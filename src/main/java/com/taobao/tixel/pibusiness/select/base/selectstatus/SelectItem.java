/*
 * A selected media item whose duration the status bar sums and whose media type it counts.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus;

/**
 * 作为选中状态的抽象
 */

public interface SelectItem {
    long getDuration();

    int getMediaType();
}
