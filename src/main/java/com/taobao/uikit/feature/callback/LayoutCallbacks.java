package com.taobao.uikit.feature.callback;

/**
 * Both calls get the same arguments as onLayout: the changed flag, then the left, top, right and
 * bottom edges.
 */
public interface LayoutCallbacks {
  /**
   * Asked when view is going to execute the flow of {@link android.view.View#onLayout(boolean, int,
   * int, int, int)}.
   */
  void beforeOnLayout(boolean changed, int l, int t, int r, int b);

  /**
   * Asked when superclass had finished executing the flow of {@link android.view.View#onLayout(boolean,
   * int, int, int, int)} .
   */
  void afterOnLayout(boolean changed, int l, int t, int r, int b);
}
