/*
 * Draws an audio waveform as vertical bars on a rounded background and lets the user drag a
 * selection over it. setData resamples the wave's lineData to one value per bar (drawData), and
 * onDraw lays out the bars. It then draws either a selection box whose width follows the
 * video/music duration ratio (select mode, mMode 0) or a handle bitmap below the wave, plus a
 * progress marker. Dragging the box or handle moves mScrollX, and notifyRangeChanged clamps it and
 * reports start and end fractions to the WaveCutListener. The touch rectangles are filled in by
 * onDraw, so hit-testing only works after a first draw.
 */
package com.taobao.tixel.pibusiness.edit.music.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.ArrayList;

public class MusicWaveView
    extends View
{

  /**
   * Horizontal distance between bars; getBarCount divides the usable width by it.
   */
  private static final int barSpacing = dip2px(3f);

  /**
   * Inset on both sides of the bar area; mScrollX is never left below it.
   */
  private static final int edgePadding = dip2px(6.5f);

  private static final int barWidth = dip2px(1f);

  private ArrayList<Integer> defaultLines;

  private Paint backgroundPaint;

  private Paint linePaint;

  private Paint selectBorderPaint;

  private Paint progressPaint;

  private WaveCutListener cutListener;

  private RectF selectTouchRect;

  private RectF progressRect;

  private float mProgress;

  /**
   * Left x in pixels of the selection box, or the centre of the handle, kept between edgePadding
   * and the width minus edgePadding minus the selection width.
   */
  private int mScrollX = edgePadding;

  private RectF handleTouchRect;

  private RectF selectRect;

  private RectF handleRect;

  private Bitmap handleBitmap;

  private Paint bitmapPaint;

  private boolean isTouchingIndicator;

  private boolean isDragging;

  private RectF backgroundRect = new RectF();

  /**
   * Includes the left and right edges but not the bottom edge; an empty or inverted rectangle
   * never matches. onDraw uses it to pick the highlight colour for bars.
   */
  private boolean isPointInSelectRect(int x, int y) {
    if (selectRect.left < selectRect.right
        && selectRect.top < selectRect.bottom
        && x >= selectRect.left
        && x <= selectRect.right
        && y >= selectRect.top
        && y < selectRect.bottom) {
      return true;
    }
    else {
      return false;
    }
  }


  /**
   * Picks itemCount values from lineData at the nearest lower index, which shrinks or stretches
   * the wave. For size 200 and 50 bars, delta is 4 and indices 0, 4, ..., 196 are taken; for size
   * 4 and 8 bars, delta is 0.5 and each sample repeats twice. A non-positive count returns null,
   * which getDrawLineData replaces with the default lines.
   */
  private ArrayList<Integer> sampleData(int size, int itemCount) {
    if (itemCount <= 0) {
      return null;
    }
    float delta = size * 1.0f / itemCount;

    ArrayList<Integer> data = new ArrayList<>();
    int index = 0;
    for (int i = 0; i < itemCount; i++) {
      int pos = (int) Math.floor(delta * index);
      // If float rounding pushes pos to size, the last sample is used instead.
      if (pos < size) {
        data.add(waveData.lineData.get(pos));
      }
      else {
        data.add(waveData.lineData.get(size - 1));
      }
      index++;
    }
    return data;
  }

  /**
   * One bar at the left edge, plus one per barSpacing across the area between the paddings. With
   * width 300px, edgePadding 13px and spacing 6px, this gives 1 + 274 / 6 = 46; before measurement
   * the width is 0 and the result is negative.
   */
  private int getBarCount() {
    return 1 + (getMeasuredWidth() - edgePadding * 2) / barSpacing;
  }

  private int deltaX;

  private float lastX;

  private float downX;

  /**
   * Distance in pixels that a move must exceed before a touch on the indicator counts as a drag.
   */
  private int mTouchSlop;

  private boolean isWithinTouchSlop(MotionEvent e) {
    if (Math.abs(e.getX() - downX) < mTouchSlop) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Hit-tests the widened selection rectangle in select mode and the padded handle rectangle
   * otherwise.
   */
  private boolean isTouchOnIndicator(MotionEvent event) {
    RectF rect;
    if (isSelectMode()) {
      rect = selectTouchRect;
    }
    else {
      rect = handleTouchRect;
    }
    if (rect == null) {
      return false;
    }
    if (rect.contains(event.getX(), event.getY())) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * 0 means select mode, with a box over the wave; any other value shows the draggable handle
   * instead.
   */
  private int mMode = 0;

  public boolean isSelectMode() {
    return mMode == 0;
  }

  /**
   * Fraction from 0 to 1 of the marker's travel across the selection box.
   */
  public void setProgress(float progress) {
    this.mProgress = progress;
    invalidate();
  }

  /**
   * Places the indicator's left edge at the given fraction of the bar area, clamped to [0, 1],
   * then clamps again and reports the range; it fires onDragStart but not onDragEnd.
   */
  public void scrollToPercent(float percent) {
    if (cutListener != null) {
      cutListener.onDragStart();
    }
    percent = Math.max(0, percent);
    percent = Math.min(1, percent);
    mScrollX = (int) (edgePadding + (getNonZeroWidth() - edgePadding * 2) * percent);
    notifyRangeChanged();
    invalidate();
  }

  /**
   * Keeps the selection inside the paddings, then converts mScrollX to fractions of the bar area.
   * With width 300, edgePadding 13 and a width fraction of 0.25, the selection is 68.5px and
   * mScrollX is capped at (int)231.5 - 13 = 218. That gives start (218 - 13) / 274 ≈ 0.748 and end
   * ≈ 0.998.
   */
  private void notifyRangeChanged() {
    if (mScrollX <= edgePadding) {
      mScrollX = edgePadding;
    }

    int nonZeroWidth = getNonZeroWidth();
    float indicatorWidthPercent = getIndicatorWidthPercent();

    float selectWidth = (nonZeroWidth - edgePadding * 2) * indicatorWidthPercent;

    if (mScrollX >= (nonZeroWidth - selectWidth) - edgePadding) {
      mScrollX = (int) (nonZeroWidth - selectWidth) - edgePadding;
    }

    float startPercent = 1.0f * (mScrollX - edgePadding) / (nonZeroWidth - edgePadding * 2) * 1.0f;
    float endPercent = Math.min(1f, startPercent + indicatorWidthPercent);
    startPercent = Math.max(0, startPercent);
    if (cutListener != null) {
      cutListener.onRangeChanged(startPercent, endPercent);
    }
  }

  public int getCurScrollX() {
    return mScrollX;
  }

  /**
   * In select mode the fraction is video duration over music duration, for example 15000 / 60000 =
   * 0.25; otherwise it is the share of the bar area to the right of mScrollX. The 0.06 floor keeps
   * the box from collapsing.
   */
  private float getIndicatorWidthPercent() {
    float indicatorWidthPercent;
    if (isSelectMode()) {
      indicatorWidthPercent = 1.0f * mVideoDuration / musicDuration * 1.0f;
    }
    else {
      int nonZeroWidth = getNonZeroWidth();
      int x = nonZeroWidth - mScrollX - edgePadding;

      indicatorWidthPercent = x / (nonZeroWidth - edgePadding * 2f);
    }
    return Math.max(indicatorWidthPercent, 0.06f);
  }

  /**
   * Falls back to screen width minus 48dp while the view has no width, so range maths still works
   * before layout.
   */
  public int getNonZeroWidth() {
    if (getWidth() > 0) {
      return getWidth();
    }
    else {
      return UiStyles.screenWidth - dip2px(48f);
    }
  }

  private static int dip2px(float dpValue) {
    return ScreenUtil2.dip2px(AppHolder.INSTANCE.getContext(), dpValue);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int height = getHeight();
    int handleWidth = dip2px(13f);
    int paddingTop = dip2px(21f);
    int paddingBottom = dip2px(5f);
    float cornerRadius = dip2px(6);
    // 绘制背景
    backgroundRect.set(0, 0, getWidth(), getHeight() - paddingTop - paddingBottom);
    canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

    // Only the background is drawn until data is set.
    if (waveData == null) {
      return;
    }

    // With no bars to draw, this re-runs setData. Its invalidate schedules another draw, so
    // resampling is retried once the view has a measured width.
    if (waveData.drawData == null
        || waveData.drawData.size() <= 0) {
      refreshData();
      return;
    }
    int waveSpacing = dip2px(3f);
    int padding = dip2px(4f);
    int barCount = getBarCount();
    int realWaveHeight = height - paddingTop - paddingBottom;
    // Outside a drag, a leftover deltaX still shifts the indicator; ACTION_UP and ACTION_CANCEL
    // reset it to zero.
    if (!isDragging) {
      mScrollX += 1.1f * deltaX;
    }
    // Same clamping as notifyRangeChanged, but using getWidth and without calling the listener.
    if (mScrollX <= edgePadding) {
      mScrollX = edgePadding;
    }
    float indicatorWidthPercent = getIndicatorWidthPercent();

    float selectWidth = (getWidth() - edgePadding * 2) * indicatorWidthPercent;

    if (mScrollX >= (getWidth() - selectWidth) - edgePadding) {
      mScrollX = (int) (getWidth() - selectWidth) - edgePadding;
    }
    // 绘制方框
    selectRect.set(mScrollX, padding, mScrollX + selectWidth, realWaveHeight - padding);
    // Widened by 10dp on each side so the box edges are easy to grab.
    selectTouchRect.set(mScrollX - dip2px(10), padding, mScrollX + selectWidth + dip2px(10),
        realWaveHeight - padding);
    int barAreaHeight = realWaveHeight - padding * 2;
    // Draws no more bars than drawData holds.
    for (int i = 0; i < Math.min(barCount, waveData.drawData.size()); i++) {

      // Height scales with the sample over maxValue and has a 1dp minimum, so quiet bars stay
      // visible; bars are centred vertically.
      int lineHeight = (int) (barAreaHeight * waveData.drawData.get(i) / waveData.maxValue);
      lineHeight = Math.max(dip2px(1), lineHeight);
      int x = edgePadding + i * waveSpacing;

      // Bars whose x falls inside the selection box take selectLineColor; all others are white.
      if (isPointInSelectRect(x, realWaveHeight / 2)) {
        linePaint.setColor(selectLineColor);
      }
      else {
        linePaint.setColor(getDefaultLineColor());
      }
      float y = (realWaveHeight - lineHeight) / 2f;

      canvas.drawLine(x, y, x, y + lineHeight, linePaint);
    }

    if (isSelectMode()) {
      canvas.drawRoundRect(selectRect, cornerRadius, cornerRadius, selectBorderPaint);
    }
    else {
      int touchPadding = dip2px(40);

      // The handle sits in the top-padding band at the bottom of the view, centred on mScrollX,
      // and its touch area extends 40dp on every side.
      handleRect.set(mScrollX - handleWidth / 2f,
          getHeight() - paddingTop,
          mScrollX + handleWidth / 2f, getHeight());
      handleTouchRect.set(handleRect.left - touchPadding,
          handleRect.top - touchPadding,
          handleRect.right + touchPadding,
          handleRect.bottom + touchPadding);
      canvas.drawBitmap(handleBitmap, handleBitmapRect, handleRect, bitmapPaint);
    }
    // Subtracting the 3dp marker width keeps the marker inside the box. For example, with 6px per
    // 3dp, a 68.5px box at x 13 and progress 0.5 gives 13 + (68.5 - 6) * 0.5 = 44.25.
    float left = selectRect.left + (selectRect.width() - dip2px(3f)) * mProgress;

    float progressWidth = dip2px(3f);
    float progressTop = (float) ((realWaveHeight - realWaveHeight) / 2.0);
    progressRect.set(left, progressTop, left + progressWidth, progressTop + realWaveHeight);
    float progressRadius = progressWidth / 2f;
    canvas.drawRoundRect(progressRect, progressRadius, progressRadius, progressPaint);
  }

  private Rect handleBitmapRect;

  /**
   * A drag starts only if the down event hit the indicator and the finger then moves past the
   * touch slop; once dragging, the slop is not checked again. The method always returns true, so
   * the view keeps receiving the gesture.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event == null) {
      return false;
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        lastX = event.getX();
        isTouchingIndicator = false;
        if (isTouchOnIndicator(event)) {
          isTouchingIndicator = true;
          if (cutListener != null) {
            cutListener.onDragStart();
          }
        }
        break;
      // Ends any drag and notifies onDragEnd, even when no drag had started.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        isDragging = false;
        isTouchingIndicator = false;
        deltaX = 0;
        if (cutListener != null) {
          cutListener.onDragEnd();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (isTouchingIndicator && (isDragging || !isWithinTouchSlop(event))) {
          isDragging = true;
          // The step since the last event is scaled by 1.1, so the indicator moves slightly faster
          // than the finger.
          deltaX = (int) (event.getX() - lastX);
          lastX = event.getX();

          mScrollX += 1.1f * deltaX;
          notifyRangeChanged();
          postInvalidate();
        }
        else {
          lastX = event.getX();
          isDragging = false;
        }
        break;
    }

    return true;
  }

  private WaveData waveData;

  /**
   * A null argument becomes an empty WaveData whose size 0 makes the view draw the default lines.
   * drawData depends on the measured width, so a call made before layout also gets the default
   * lines.
   */
  public void setData(WaveData data) {
    if (data == null) {
      data = new WaveData();
    }

    waveData = data;
    waveData.drawData = getDrawLineData();
    invalidate();
  }

  private void refreshData() {
    setData(waveData);
  }

  /**
   * Fallback bars, used when the wave has no samples or resampling yields none; the list is kept
   * by reference.
   */
  public void setDefaultDrawLineData(ArrayList<Integer> data) {
    defaultLines = data;
  }

  private ArrayList<Integer> getDefaultDrawLineData() {
    if (defaultLines == null) {
      defaultLines = new ArrayList<>();
    }
    return defaultLines;
  }

  /**
   * Creates the paints and rectangles once, so onDraw reuses them on every frame.
   */
  private void init() {
    backgroundPaint = new Paint();
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setDither(true);
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(getBgColor());

    linePaint = new Paint();
    linePaint.setStrokeWidth(barWidth);
    linePaint.setColor(getDefaultLineColor());
    linePaint.setAntiAlias(true);
    linePaint.setDither(true);
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    linePaint.setStrokeJoin(Paint.Join.ROUND);

    selectBorderPaint = new Paint();
    selectBorderPaint.setStyle(Paint.Style.STROKE);
    selectBorderPaint.setDither(true);
    selectBorderPaint.setStrokeWidth(dip2px(2f));
    selectBorderPaint.setAntiAlias(true);
    selectBorderPaint.setColor(getDefaultLineColor());

    progressPaint = new Paint();
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setDither(true);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    progressPaint.setStrokeWidth(dip2px(3f));
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(getDefaultLineColor());
    // These later setStyle and setStrokeWidth calls override the earlier ones, so the marker is a
    // filled rectangle with a drop shadow.
    progressPaint.setStyle(Paint.Style.FILL);
    progressPaint.setStrokeWidth(dip2px(1f));
    progressPaint.setShadowLayer(dip2px(1f), 2, 2, 0xFF000000);

    bitmapPaint = new Paint();
    bitmapPaint.setAntiAlias(true);
    progressRect = new RectF();
    selectRect = new RectF();
    handleRect = new RectF();
    selectTouchRect = new RectF();
    handleTouchRect = new RectF();
    handleBitmapRect = new Rect();
    mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    handleBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes2.icon_common_music_cut_indicator);
    // Source rectangle covering the whole bitmap, which is scaled into handleRect when drawn.
    handleBitmapRect.set(0, 0, handleBitmap.getWidth(), handleBitmap.getHeight());
  }

  public MusicWaveView(Context context) {
    super(context);
    init();
  }

  /**
   * Uses lineData directly when it already has one value per bar and resamples it otherwise; with
   * no samples it falls back to the default lines.
   */
  private ArrayList<Integer> getDrawLineData() {
    if (waveData == null
        || waveData.size <= 0) {
      return getDefaultDrawLineData();
    }

    int size = waveData.size;
    int barCount = getBarCount();
    ArrayList<Integer> sampledData;
    if (barCount < size || barCount > size) {
      sampledData = sampleData(size, barCount);
    }
    else {
      sampledData = waveData.lineData;
    }
    if (sampledData == null || sampledData.size() <= 0) {
      return getDefaultDrawLineData();
    }
    return sampledData;
  }

  /**
   * The defaults give 100 / 5000 = 0.02, which is raised to the 0.06 minimum until setDuration is
   * called.
   */
  private long musicDuration = 1000 * 5;

  private long mVideoDuration = 100;

  private int selectLineColor = Color.parseColor("#FF5500");

  /**
   * Affects only the box width in select mode, and takes effect on the next draw or range update.
   */
  public void setDuration(long musicDuration, long videoDuration) {
    mVideoDuration = videoDuration;
    this.musicDuration = musicDuration;
  }

  public void setMode(int mode) {
    this.mMode = mode;
  }

  private int getDefaultLineColor() {
    return 0xFFFFFFFF;
  }

  private int getBgColor() {
    return 0x00000000;
  }

  public void setMusicCutter(WaveCutListener listener) {
    cutListener = listener;
  }

  public void setSelectIndicatorLineColor(int colorValue) {
    selectLineColor = colorValue;
    invalidate();
  }

}
