package com.taobao.uikit.feature.callback;

import android.view.MotionEvent;

/**
 * beforeOnTouchEvent is skipped when the interceptor handles the event. onTouchDown and onTouchUp
 * fire only for ACTION_DOWN and ACTION_UP respectively.
 */
public interface TouchCallbacks {
  /**
   * Asked when view is going to execute {@link android.view.View#onTouchEvent(MotionEvent)} and only
   * if {@link TouchInterceptor#onInterceptTouchEvent(MotionEvent)} is not handled.
   */
  void beforeOnTouchEvent(MotionEvent event);

  /**
   * Asked when superclass has finished calling {@link android.view.View#onTouchEvent(MotionEvent)}.
   */
  void afterOnTouchEvent(MotionEvent event);

  /**
   * Asked when {@link android.view.View#onTouchEvent(MotionEvent)} follows the successive flow of
   * {@link MotionEvent#ACTION_DOWN} action.
   */
  void onTouchDown(MotionEvent event);

  /**
   * Asked when {@link android.view.View#onTouchEvent(MotionEvent)} follows the successive flow of
   * {@link MotionEvent#ACTION_UP} action.
   */
  void onTouchUp(MotionEvent event);
}
