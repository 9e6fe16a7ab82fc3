/*
 * Plays a one-time circular fill over a TextView and then keeps the fill color as its background.
 * startRipple centers and arms the circle, and retries through startTask until the view has a
 * size. onDraw grows the radius with elapsed time and reposts invalidateTask every 5 ms until
 * rippleDuration has passed. Both tasks share one handler, which is emptied on detach.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.qui.QuiResources;

public class CeRippleTextView extends TextView {

  private boolean hasRippleBackground = false;
  private boolean rippleStarted = false;
  private int rippleDuration = 200;
  private Paint paint;
  private int rippleColor = 0;

  private long rippleStartTime = 0;
  private long elapsedTime = 0;
  private float maxRadius = 0;
  private float x = -1;
  private float y = -1;
  private Runnable invalidateTask = new RippleInvalidateTask(this);
  private Runnable startTask = new RippleStartTask(this);

  private Handler handler = new Handler();

  public CeRippleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, QuiResources.styleable.CeRippleTextView);
    rippleDuration = a
        .getInteger(QuiResources.styleable.CeRippleTextView_ripple_duration, 200);
    if (a.hasValue(QuiResources.styleable.CeRippleTextView_ripple_background_color)) {
      rippleColor = a.getColor(QuiResources.styleable.CeRippleTextView_ripple_background_color,
                               0);
      hasRippleBackground = true;
    }
    a.recycle();

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(rippleColor);
  }

  public void startRipple() {
    if (!isEnabled() || !hasRippleBackground) {
      return;
    }

    if (rippleStarted) {
      return;
    }

    // These are integer halves of the measured size, so a width of 201 pixels gives x = 100.
    x = getMeasuredWidth() / 2;
    y = getMeasuredHeight() / 2;
    // not measured yet, retry shortly
    if (x <= 1) {
      handler.postDelayed(startTask, 1);
    } else {
      // The radius is half the diagonal plus 10, so the circle covers the corners. For 200 by 100
      // this is sqrt(100*100 + 50*50) ≈ 111.8, which gives about 121.8.
      maxRadius = (float)Math.sqrt(x * x + y * y) + 10;
      rippleStarted = true;
      invalidate();
    }
  }

  @Override public void draw(Canvas canvas) {
    super.draw(canvas);
  }

  @Override protected void onDetachedFromWindow() {
    handler.removeCallbacksAndMessages(null);
    super.onDetachedFromWindow();
  }

  /**
   * The text is drawn only when no ripple is running and no fill is pending. On the frame where
   * time runs out, the fill becomes the background and the flag is cleared. A later draw then
   * resets the timing and draws the text.
   */
  @Override protected void onDraw(Canvas canvas) {
    if (rippleStarted) {
      if (rippleStartTime == 0) {
        rippleStartTime = System.currentTimeMillis();
      }
      elapsedTime = System.currentTimeMillis() - rippleStartTime;
      if (elapsedTime >= rippleDuration) {
        if (!hasRippleBackground) {
          rippleStartTime = 0;
          elapsedTime = 0;
          rippleStarted = false;
          super.onDraw(canvas);
          return;
        }
        this.setBackgroundColor(rippleColor);
        hasRippleBackground = false;
      } else {
        handler.postDelayed(invalidateTask, 5);
      }
      // The radius grows linearly with time. For example, 100 ms into a 200 ms ripple with
      // maxRadius 121.8 gives about 60.9.
      float currentRadius = maxRadius * ((float)elapsedTime / rippleDuration);

      canvas.drawCircle(x, y, currentRadius, paint);
    } else {
      if (!hasRippleBackground) {
        super.onDraw(canvas);
      }
    }
  }

  /**
   * The paint takes this color for the ripple circle. This value is used for the final background
   * fill and by setVisibility.
   */
  public void setRippleColor(int rippleColor) {
    this.rippleColor = rippleColor;
    paint.setColor(rippleColor);
  }

  /**
   * Going GONE clears the background and re-arms the ripple when the color is nonzero, so a later
   * startRipple can play it again.
   */
  @Override public void setVisibility(int visibility) {
    if (visibility == GONE) {
      this.setBackgroundColor(0);
      hasRippleBackground = (rippleColor != 0);
    }
    super.setVisibility(visibility);
  }
}
