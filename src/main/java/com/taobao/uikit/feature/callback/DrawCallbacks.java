package com.taobao.uikit.feature.callback;

import android.graphics.Canvas;

/**
 * Hooks around three nested draw stages. draw runs onDraw and then dispatchDraw, so the inner
 * before/after pairs fire between beforeDraw and afterDraw.
 */
public interface DrawCallbacks {
  /**
   * Asked when view is going to execute the flow of {@link android.view.View#draw(Canvas)}.
   */
  void beforeDraw(Canvas canvas);

  /**
   * Asked when superclass had finished executing the flow of {@link android.view.View#draw(Canvas)}.
   */
  void afterDraw(Canvas canvas);

  /**
   * Asked when view is going to execute the flow of {@link android.view.View#onDraw(Canvas)}.
   */
  void beforeOnDraw(Canvas canvas);

  /**
   * Asked when superclass had finished executing the flow of {@link android.view.View#onDraw(Canvas)}.
   */
  void afterOnDraw(Canvas canvas);

  /**
   * Asked when view is going to drawing its children, which is from the method
   * {@link android.view.View#dispatchDraw(Canvas)}.
   */
  void beforeDispatchDraw(Canvas canvas);

  /**
   * Asked when superclass had finished executing the flow of {@link android.view.View#dispatchDraw(Canvas)}
   */
  void afterDispatchDraw(Canvas canvas);
}
