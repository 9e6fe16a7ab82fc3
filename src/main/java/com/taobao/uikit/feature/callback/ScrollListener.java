package com.taobao.uikit.feature.callback;

/**
 * Fired when fling or ListView scrolling start or stopped.
 */
public interface ScrollListener {
  /**
   * Fired when scroll begins.
   *
   * @param dx x velocity
   * @param dy y velocity
   */
  void onScrollStarted(int dx, int dy);

  /**
   * Fired when scroll stops.
   *
   * @param dx x velocity
   * @param dy y velocity
   */
  void onScrollEnded(int dx, int dy);
}
