package com.taobao.uikit.feature.callback;

/**
 * onZoomChanged reports the bounds as they change, while onZoomSettled reports the remaining block
 * once it rests inside the bound. Both use left, top, right and bottom pixels.
 */
public interface PagerCallbacks {
  /**
   * Fired when drag starts.
   */
  void onDragStart();

  /**
   * Fired when drag ends.
   */
  void onDragEnd();

  /**
   * Fired when the zoomed bounds change.
   *
   * @param left   left pixels
   * @param top    top pixels
   * @param right  right pixels
   * @param bottom bottom pixels
   */
  void onZoomChanged(int left, int top, int right, int bottom);

  /**
   * Receive info which the remaining block is settled in the bound.
   *
   * @param left   left pixels of remaining block
   * @param top    top pixels of remaining block
   * @param right  right pixels of remaining block
   * @param bottom bottom pixels of remaining block
   */
  void onZoomSettled(int left, int top, int right, int bottom);
}
