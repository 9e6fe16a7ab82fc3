/*
 * Callback receiving a wheel's previous and new selected index.
 */
package com.taobao.umipublish.timepicker;

interface OnWheelChangedListener {
    void onWheelChanged(WheelView2 wheelView, int oldIndex, int newIndex);
}
