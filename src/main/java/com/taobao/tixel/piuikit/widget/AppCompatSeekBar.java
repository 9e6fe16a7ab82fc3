/*
 * Seek bar built on the AppCompat seek bar that draws optional extras around the superclass
 * drawing: track segments in the side paddings, a floating value label while the user drags, and a
 * small vertical mark at the midpoint. init fixes the range to 0..100, pads both sides by
 * thumbInset and sets the white thumb and tints. draw reads the drawBg, showValueHint/touched and
 * drawCenterLine flags on every frame, and onTouchEvent keeps touched current. mPaint and mRect
 * are scratch objects that every draw helper reuses.
 */
package com.taobao.tixel.piuikit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.piuikit.UiResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class AppCompatSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

  private Paint mPaint;
  private Rect mRect;
  private String hintText;
  /**
   * Equals the horizontal padding set in init, so the helper tracks exactly cover the padded strip
   * on each side.
   */
  private static final int thumbInset = UiStyles.dimen15dp;
  private boolean drawBg;
  private boolean touched;

  private boolean showValueHint;
  private boolean drawCenterLine;

  public AppCompatSeekBar(Context context) {
    this(context, null);
  }

  public AppCompatSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  private void drawRightTrack(Canvas canvas) {
    mPaint.setColor(UiStyles.colorTrackBackground);
    // Covers the right padding strip from width - thumbInset to width, in a band dp2 tall centred
    // vertically.
    mRect.set(getMeasuredWidth() - thumbInset, getMeasuredHeight() / 2 - UiStyles.dp2 / 2, getMeasuredWidth(),
            getMeasuredHeight() / 2 + UiStyles.dp2 / 2);
    canvas.drawRect(mRect, mPaint);
  }

  private void drawLeftTrack(Canvas canvas) {
    mPaint.setColor(ConfigRegistry.instance.getConfig().getPrimaryColor());
    mRect.set(0, getMeasuredHeight() / 2 - UiStyles.dp2 / 2, thumbInset, getMeasuredHeight() / 2 + UiStyles.dp2 / 2);
    canvas.drawRect(mRect, mPaint);
  }

  private void drawValueHint(Canvas canvas) {
    // Guards the division by getMax() below.
    if (getMax() <= 0) {
      return;
    }
    String text = getHintText();
    mPaint.getTextBounds(text, 0, text.length(), mRect);
    // Maps progress onto the padded content width: with width 330, padding 15 on each side and max
    // 100, progress 50 gives 50 * 300 / 100 + 15 = 165.
    int x = getProgress() * (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / getMax() + getPaddingLeft();
    int extra = mRect.width() / 2;
    // Clamps x to [extra, width - extra], where extra is half the text width, so the centered
    // text stays inside the view.
    if (x < extra) {
      x = extra;
    }

    if (x > (getMeasuredWidth() - extra)) {
      x = getMeasuredWidth() - extra;
    }
    canvas.drawText(text, x, getMeasuredHeight() / 2f - UiStyles.dimen16dp, mPaint);
  }

  //画中间竖线
  private void drawCenterMark(Canvas canvas) {
    mPaint.setColor(UiStyles.colorTrackBackground);
    canvas.drawRoundRect(getMeasuredWidth() / 2f - UiStyles.dimen1dp, getMeasuredHeight() / 2f - UiStyles.dp5,
            getMeasuredWidth() / 2f + UiStyles.dimen1dp, getMeasuredHeight() / 2f + UiStyles.dp5, UiStyles.dimen1dp,
            UiStyles.dimen1dp, mPaint);
  }

  private String getHintText() {
    // A null or empty hintText falls back to the current progress number.
    return TextUtils.isEmpty(hintText) ? String.valueOf(getProgress()) : hintText;
  }

  private void init() {
    setMax(100);
    setProgress(0);
    setPadding(thumbInset, 0, thumbInset, 0);
    setThumb(ContextCompat.getDrawable(getContext(), UiResources.Drawables.app_seek_bar_thumb_white));
    setProgressBackgroundTintList(ColorStateList.valueOf(UiStyles.colorTrackBackground));
    setProgressTintList(ColorStateList.valueOf(Color.WHITE));
    mPaint = new Paint();
    mPaint.setColor(Color.WHITE);
    mPaint.setTextSize(UiStyles.dimen14dp);
    mPaint.setAntiAlias(true);
    mPaint.setTextAlign(Paint.Align.CENTER);
    mRect = new Rect();
  }

  public void setDisabledStyle() {
    setThumb(ContextCompat.getDrawable(getContext(), UiResources.Drawables.app_seek_bar_thumb_disable));
    setProgressBackgroundTintList(ColorStateList.valueOf(UiStyles.colorDisabled));
    setProgressTintList(ColorStateList.valueOf(UiStyles.colorDisabled));
    // A listener that returns true consumes every event before onTouchEvent runs, so the thumb
    // cannot be dragged while disabled.
    setOnTouchListener((v, event) -> consumeTouch(v, event));
  }

  /**
   * Restores the thumb and background tint from init and removes the blocking touch listener, but
   * tints progress with the configured primary color instead of the white set in init.
   */
  public void setEnabledStyle() {
    setThumb(ContextCompat.getDrawable(getContext(), UiResources.Drawables.app_seek_bar_thumb_white));
    setProgressBackgroundTintList(ColorStateList.valueOf(UiStyles.colorTrackBackground));
    setProgressTintList(ColorStateList.valueOf(ConfigRegistry.instance.getConfig().getPrimaryColor()));
    setOnTouchListener(null);
  }

  @Override
  public void draw(Canvas canvas) {
    // The right strip is drawn before super so the thumb paints over it; the left strip is drawn
    // after, on top of the superclass output.
    if (drawBg) {
      drawRightTrack(canvas);
    }
    super.draw(canvas);
    if (drawBg) {
      drawLeftTrack(canvas);
    }

    if (showValueHint && touched) {
      drawValueHint(canvas);
    }

    // The mark is hidden while progress is within 5 of the midpoint: with max 100 it shows only
    // below 45 or above 55.
    if (drawCenterLine && (getProgress() < getMax() / 2 - 5 || getProgress() > getMax() / 2 + 5))
      drawCenterMark(canvas);
  }

  private static boolean consumeTouch(View v, MotionEvent event) {
    return true;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only DOWN and MOVE set touched; UP, CANCEL and any other action clear it, so the value hint
    // is drawn only while a finger is on the bar.
    touched = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
    return super.onTouchEvent(event);
  }

  /**
   * Unlike setDrawCenterLine, this setter and the two below do not invalidate, so the change shows
   * at the next redraw.
   */
  public void setDrawBg(boolean drawBg) {
    this.drawBg = drawBg;
  }

  public void setDrawCenterLine(boolean drawCenterLine) {
    this.drawCenterLine = drawCenterLine;
    invalidate();
  }

  public void setHintText(String hintText) {
    this.hintText = hintText;
  }

  public void setValueHintDisplay(boolean display) {
    showValueHint = display;
  }
}
