/*
 * Draws labels over the audio track, placing each clip in proportion to its start time over the
 * total duration. Every clip may get a top pill with its name, a speed suffix and a muted icon.
 * Only selected clips get a bottom pill with their length. Each pill is clipped so it never
 * reaches past its clip's end. setData stores the clips and total duration and triggers the
 * redraw.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;

import java.util.List;

public class ThumbCoverView extends View {

  private long duration;
  private List<AudioClip> items;

  private RectF rectF = new RectF();
  private Rect mRect = new Rect();
  private Paint mPaint = new Paint();

  /**
   * The muted icon, decoded once and reused for every clip with zero or negative volume.
   */
  private Bitmap mBitmap;

  public ThumbCoverView(Context context) {
    super(context);

    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setTextSize(UiStyles.dp12);

    mBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes2.ic_close_sound_white);
  }

  private void drawNameLabel(Canvas canvas, AudioClip item) {
    String name = "";
    if (item.getMaterialData() != null && item.getMaterialData().mMaterialDetail != null) {
      name = item.getMaterialData().mMaterialDetail.getName();
    }

    // A non-unit speed adds a suffix. For example, 1.5 turns a name into name, a space, the
    // routine string, then " 1.5x".
    if (Float.compare(item.getSpeed(), 1.0f) != 0) {
      if (!TextUtils.isEmpty(name)) {
        name += " ";
      }
      name += ResourceUtils.getString(AppResources.StringRes2.routine) + " " + item.getSpeed() + "x";
    }

    // Nothing is drawn when there is no text and no muted icon to show.
    if (TextUtils.isEmpty(name) && item.getVolume() > 0) {
      return;
    }

    // Guards the division below, which scales microseconds to pixels.
    if (duration <= 0) {
      return;
    }

    // Maps the start time to x. For example, a start of 2,000,000 µs over 10,000,000 µs on a 1000
    // px view gives 200, and the 4dp inset is then added.
    int left = (int) (item.getStartTimeUs() * getMeasuredWidth() / duration);
    left += UiStyles.dimen4dp;
    int clipRight = left + UiStyles.dimen4dp;
    // The text starts after the inner 4dp padding, while clipRight keeps growing to the pill's
    // right edge.
    int finalLeft = clipRight;

    if (!TextUtils.isEmpty(name)) {
      mPaint.getTextBounds(name, 0, name.length(), mRect);
      clipRight += mRect.width() + UiStyles.dimen4dp;
    }

    if (item.getVolume() <= 0) {
      clipRight += mBitmap.getWidth() + UiStyles.dp2;
    }

    rectF.set(
        left,
        UiStyles.dimen4dp,
        clipRight,
        UiStyles.dp20
    );

    int clipLeftStart = left;
    // The clip's own end in pixels. With the numbers above, a 1,000,000 µs clip ends 100 px after
    // left.
    int clipLeftEnd = (int) (clipLeftStart + item.getDurationUs() * getMeasuredWidth() / duration);
    //裁剪区，不超出该片段的结束位置
    int clipLeft = clipLeftEnd - UiStyles.dimen4dp;

    // The clip accumulates on the canvas, and onDraw's save and restore undo it before the next
    // clip.
    canvas.clipRect(rectF.left, rectF.top, clipLeft, rectF.bottom);
    mPaint.setColor(UiStyles.colorHex7F000000);

    canvas.drawRoundRect(rectF, UiStyles.dimen3dp, UiStyles.dimen3dp, mPaint);

    mPaint.setColor(Color.WHITE);
    if (!TextUtils.isEmpty(name)) {
      // The baseline uses the text bounds still in mRect, which is why mRect is reused for the
      // bitmap only after this.
      canvas.drawText(name, finalLeft, mRect.height() + UiStyles.dp5, mPaint);
    }

    if (item.getVolume() <= 0) {
      mRect.set(
          0,
          0,
          mBitmap.getWidth(),
          mBitmap.getHeight()
      );
      // Places the icon flush with the pill's right end, inset by 2dp.
      rectF.set(
          clipRight - mBitmap.getWidth() - UiStyles.dp2,
          UiStyles.dimen4dp,
          clipRight - UiStyles.dp2,
          UiStyles.dimen4dp + mBitmap.getHeight()
      );
      canvas.drawBitmap(mBitmap, mRect, rectF, mPaint);
    }
  }

  private void drawDurationLabel(Canvas canvas, AudioClip item) {
    if (duration <= 0) {
      return;
    }
    // The duration is formatted from milliseconds, so it is converted from microseconds first.
    String durationStr = TimeUtils2.formatDuration(item.getDurationUs() / 1000);
    mPaint.getTextBounds(durationStr, 0, durationStr.length(), mRect);
    int left1 = (int) (item.getStartTimeUs() * getMeasuredWidth() / duration) + UiStyles.dimen4dp;

    int right1 = mRect.width() + left1 + UiStyles.dimen4dp;

    // A bottom pill as tall as the text plus padding, ending 4dp above the view's bottom.
    rectF.set(
        left1,
        getMeasuredHeight() - mRect.height() - UiStyles.dp8,
        right1,
        getMeasuredHeight() - UiStyles.dimen4dp
    );
    int clipLeftStart = left1;
    int clipLeftEnd = (int) (clipLeftStart + item.getDurationUs() * getMeasuredWidth() / duration);
    //裁剪区，不超出该片段的结束位置
    int clipLeft = clipLeftEnd - UiStyles.dimen4dp;
    canvas.clipRect(rectF.left, rectF.top, clipLeft, rectF.bottom);
    mPaint.setColor(UiStyles.colorHex7F000000);
    canvas.drawRoundRect(rectF, UiStyles.dimen3dp, UiStyles.dimen3dp, mPaint);
    mPaint.setColor(Color.WHITE);
    canvas.drawText(durationStr, left1 + UiStyles.dp2, getMeasuredHeight() - UiStyles.dimen6dp, mPaint);
  }

  public void setData(long duration, List<AudioClip> items) {
    this.duration = duration;
    this.items = items;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (items == null || items.isEmpty()) {
      return;
    }

    // Every name pill is drawn first, so the selected clips' duration pills drawn afterwards sit
    // on top of them.
    for (AudioClip item : items) {
      canvas.save();
      drawNameLabel(canvas, item);
      canvas.restore();
    }

    for (AudioClip item : items) {
      if (item.isSelected()) {
        canvas.save();
        drawDurationLabel(canvas, item);
        canvas.restore();
      }
    }
  }
}
