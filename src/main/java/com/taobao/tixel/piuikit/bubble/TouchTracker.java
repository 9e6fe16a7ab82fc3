/*
 * Records the down position and detects a quick repeated release: isClick is true when an up or
 * cancel comes under 500 ms after the last release it timed.
 */
package com.taobao.tixel.piuikit.bubble;

import android.view.MotionEvent;

class TouchTracker {
  private long mLastClickTime;
  private float downX;
  private float downY;

  void onDown(MotionEvent event) {
    downX = event.getX();
    downY = event.getY();
  }

  boolean isClick(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
      long currentTimeMillis = System.currentTimeMillis();
      // A true result leaves the stored time unchanged, so later releases are still measured from
      // that earlier one.
      if (currentTimeMillis - mLastClickTime < 500) {
        return true;
      } else {
        mLastClickTime = System.currentTimeMillis();
        return false;
      }
    }
    return false;
  }
}
