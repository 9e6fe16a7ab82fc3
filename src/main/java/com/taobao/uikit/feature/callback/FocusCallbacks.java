package com.taobao.uikit.feature.callback;

import android.graphics.Rect;

/**
 * Each method runs after the superclass has handled the change. Gain and loss are separate calls
 * that take the same arguments.
 */
public interface FocusCallbacks {
  /**
   * Asked when view is going to being focused and superclass completes its main instructions.
   */
  void onFocusGained(boolean act, int sub, Rect rect);

  /**
   * Asked when view is going to being defocused and superclass completes its main instructions.
   */
  void onFocusLost(boolean act, int sub, Rect rect);

  /**
   * Asked when view is going to being notified of a focus change and superclass completes its main
   * instructions.
   */
  void onWindowFocusChanged(boolean act);

  /**
   * Asked when view is going to being notified of a selection change and superclass completes its
   * main instructions.
   */
  void onSelectionChanged(boolean act);
}
