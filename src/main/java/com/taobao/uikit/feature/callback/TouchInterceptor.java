package com.taobao.uikit.feature.callback;

import android.view.MotionEvent;

/**
 * Per TouchCallbacks, handling the event here keeps beforeOnTouchEvent from being called.
 */
public interface TouchInterceptor {
  /**
   * Asked when view is asked if they would like to intercept touch events.
   */
  boolean onInterceptTouchEvent(MotionEvent motionEvent);
}
