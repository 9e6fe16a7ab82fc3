/*
 * Draws the cancel icon as a handleSize square centered on the top-left corner of the shared
 * bounds, passing its Action to the base class.
 */
package com.taobao.tixel.piuikit.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CancelHandle extends BubbleDrawerBase {
  CancelHandle(Drawable drawable, BubbleBean bean, RectF bounds, Action action) {
    super(drawable, bean, bounds,action);
  }

  @Override
  public void draw(Canvas canvas) {
    // Icon bounds come from the current shared rect on each draw; the int cast truncates, e.g.
    // left 100.7 with a handle size of 60 gives 70.
    int cancelHandlePositionX = (int) (mBounds.left - BubbleController.handleSize / 2);
    int cancelHandlePositionY = (int) (mBounds.top - BubbleController.handleSize / 2);

    mIconDrawable.setBounds(cancelHandlePositionX, cancelHandlePositionY,
                        cancelHandlePositionX + BubbleController.handleSize, cancelHandlePositionY + BubbleController.handleSize);
    mIconDrawable.draw(canvas);
  }

}
