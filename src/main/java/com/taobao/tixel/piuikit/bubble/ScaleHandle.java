/*
 * Turns a one-finger drag on the bottom-right corner icon into scale and rotation around the
 * bubble center. A down inside the handle region starts interception, and each later move reports
 * an additive scale step and an angle step to a TransformListener until an up, cancel or secondary
 * pointer-up ends updates. handleTouch returns whether the gesture is intercepted.
 */
package com.taobao.tixel.piuikit.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

class ScaleHandle extends BubbleDrawerBase {
  ScaleHandle(Drawable drawable, BubbleBean bean, RectF bounds, Object listener) {
    super(drawable, bean, bounds, listener);
    if (listener instanceof TransformListener) {
      this.listener = (TransformListener)listener;
    }
  }

  private float downX;
  private float downY;
  private float lastRatio;
  private float mLastX;
  private float mLastY;
  private boolean finished = false;
  private boolean mIntercept = false;
  private TransformListener listener;

  private void recordDown(MotionEvent event) {
    mLastX = downX = event.getX();
    mLastY = downY = event.getY();
    lastRatio = 1.0f;
    finished = false;
  }

  private float distance(float x1, float y1, float x2, float y2) {
    return (float)Math.sqrt(Math.abs((x1 - x2) * (x1 - x2)) + Math.abs((y1 - y2) * (y1 - y2)));
  }

  private void update(float x, float y) {
    float pivotX = mBounds.centerX();
    float pivotY = mBounds.centerY();

    // Scale is measured against the down point's distance from the center; a down exactly on the
    // center yields no update.
    float touchDistance = distance(downX, downY, pivotX, pivotY);
    if (Float.compare(touchDistance, 0) == 0) {
      return;
    }

    float ratio = distance(x, y, pivotX, pivotY) / touchDistance;
    double degree = Math.toDegrees(Math.atan2(y - pivotY, x - pivotX));
    double lastDegree = Math.toDegrees(Math.atan2(mLastY - pivotY, mLastX - pivotX));
    // Scale goes out as a step from the previous move, as the difference plus one; e.g. last ratio
    // 1.2 and ratio 1.5 send 1.3, which the controller multiplies in. The angle step is the change
    // in the finger's atan2 angle around the center.
    listener.onScale(ratio - lastRatio + 1);
    listener.onRotate((float) (degree - lastDegree));

    lastRatio = ratio;
    mLastX = x;
    mLastY = y;
  }

  @Override
  public void draw(Canvas canvas) {
    int scaleHandlePositionX = (int)(mBounds.right - BubbleController.handleSize/2);
    int scaleHandlePositionY = (int)(mBounds.bottom - BubbleController.handleSize/2);

    mIconDrawable.setBounds(scaleHandlePositionX, scaleHandlePositionY,
                        scaleHandlePositionX + BubbleController.handleSize, scaleHandlePositionY + BubbleController.handleSize);
    mIconDrawable.draw(canvas);
  }

  @Override
  public boolean handleTouch(MotionEvent e){
    switch (e.getActionMasked()){
      case MotionEvent.ACTION_DOWN:
        recordDown(e);
        mIntercept = isTouchInRegion(getRotatedCenter(), e);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        finished = true;
        mIntercept=false;
        break;
      }
      // A secondary finger lifting stops updates but keeps interception, so the rest of the
      // gesture still counts as consumed.
      case MotionEvent.ACTION_POINTER_UP: {
        finished = true;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (mIntercept && !finished) {
          update(e.getX(), e.getY());
        }
        break;
      }
    }
    return mIntercept;
  }

}
