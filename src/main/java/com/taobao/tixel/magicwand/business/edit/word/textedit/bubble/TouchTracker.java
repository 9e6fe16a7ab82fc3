/*
 * Detects a second up or cancel within 500 ms of the last recorded one. A quick tap does not reset
 * the stored time, so taps are measured from the first of a series.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.view.MotionEvent;

class TouchTracker {
    private long mLastClickTime;
    private float mDownX;
    private float mDownY;

    void recordDown(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
    }

    boolean isQuickTap(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (System.currentTimeMillis() - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = System.currentTimeMillis();
        return false;
    }
}
