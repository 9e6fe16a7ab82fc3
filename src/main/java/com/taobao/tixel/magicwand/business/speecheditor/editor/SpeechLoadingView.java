/*
 * Draws a pill-shaped status bar holding a loading icon and a label. An int state drives both:
 * state 0 draws at 30% alpha and stops rotation, state 1 draws at 80% with the loading icon
 * turning once every two seconds, and state 2 draws opaque with an upright success icon. onDraw
 * reads the state each time to set the fill alpha; the detach hook cancels the rotation and the
 * attach hook resumes it in state 1.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class SpeechLoadingView extends FrameLayout {
  private final Paint mPaint = new Paint();
  private final RectF mRectF = new RectF();
  private ImageView loadingIcon;
  private TextView mTextView;
  /**
   * Starts at 0, so setState(0) before any other state is a no-op.
   */
  private int mState = 0;
  private ValueAnimator rotateAnimator;

  public SpeechLoadingView(@NonNull Context context) {
    super(context);
    // Without this a FrameLayout skips onDraw and the pill background is never drawn.
    setWillNotDraw(false);
    initData();
    initView();
  }

  private void addIconView() {
    loadingIcon = ViewFactory.createImageView(getContext(), R.drawable.dist_loading);
    LayoutParams params = new LayoutParams(ThemeConstants.iconSize, ThemeConstants.iconSize);
    params.leftMargin = ThemeConstants.dp20;
    params.gravity = Gravity.CENTER_VERTICAL;
    addView(loadingIcon, params);
  }

  private void addTextView() {
    mTextView = ViewFactory.createTextView(getContext(), Color.WHITE, 18);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.leftMargin = ThemeConstants.textMarginLeft;
    params.gravity = Gravity.CENTER_VERTICAL;
    addView(mTextView, params);
  }

  private void updatePaintAlpha() {
    int alpha;
    switch (mState) {
      case 0:
        // 255 × 0.3 truncates to 76; 0.8 gives 204.
        alpha = (int) (255 * 0.3F);
        break;
      case 1:
        alpha = (int) (255 * 0.8F);
        break;
      case 2:
        alpha = 255;
        break;
      default:
        // Unknown states keep the alpha last set.
        return;
    }
    mPaint.setAlpha(alpha);
  }

  private void initAnim() {
    // Linear, endless 0 to 360 degree turns over 2000 ms give a steady spin.
    rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, View.ROTATION, new float[]{0f, 360f});
    rotateAnimator.setDuration(2000);
    rotateAnimator.setInterpolator(new LinearInterpolator());
    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
  }

  private void initData() {
    mPaint.setStyle(Paint.Style.FILL);
    // setColor also replaces alpha; updatePaintAlpha overrides it before each draw.
    mPaint.setColor(ThemeConstants.fillColor);
  }

  private void initView() {
    addIconView();
    addTextView();
    // Must follow addIconView, since the animator targets loadingIcon.
    initAnim();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Resumes spinning after a reattach in state 1; the check avoids restarting a running
    // animation.
    if (mState == 1 && !rotateAnimator.isStarted()) {
      rotateAnimator.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    rotateAnimator.cancel();
    super.onDetachedFromWindow();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    updatePaintAlpha();
    // Half the height as corner radius gives fully rounded ends.
    int radius = getMeasuredHeight() / 2;
    mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    canvas.drawRoundRect(mRectF, radius, radius, mPaint);
  }

  public void setState(int state) {
    // Repeating the current state returns early, so the animator is not restarted.
    if (state == mState) {
      return;
    }
    mState = state;
    switch (mState) {
      case 0:
        rotateAnimator.cancel();
        break;
      case 1: {
        loadingIcon.setImageResource(R.drawable.dist_loading);
        rotateAnimator.start();
        break;
      }
      case 2: {
        // cancel leaves the icon at whatever angle it reached, so rotation is reset for the
        // success icon.
        loadingIcon.setRotation(0);
        loadingIcon.setImageResource(R.drawable.dist_success);
        rotateAnimator.cancel();
        break;
      }
    }
    invalidate();
  }

  public void setText(int resId) {
    mTextView.setText(resId);
    invalidate();
  }
}
