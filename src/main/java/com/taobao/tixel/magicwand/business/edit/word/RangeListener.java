/*
 * Callback that is given the new start and end values when a range changes.
 */
package com.taobao.tixel.magicwand.business.edit.word;

public interface RangeListener {
    void onRangeChanged(long start, long end);
}
