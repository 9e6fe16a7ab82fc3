/*
 * Draws a compact overview of tracks: a rounded background, then each clip of each track as a
 * colored rounded bar placed by its share of the total duration, with an optional label.
 * setTrackData supplies the total duration and tracks and triggers a redraw. A touch released
 * before the long-press timeout reports the tap's x as a fraction of the width through
 * ViewClickListener.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

/**
 * 轨道缩略视图
 */
public abstract class AbsChildTrackMinView extends FrameLayout {
    protected Paint mPaint;
    protected List<BaseTrack> trackItems;
    protected long totalDuration;
    protected RectF mRectF;

    private Paint mTextPaint;
    private int textHeight;
    private long pressDownTime;
    private ViewClickListener touchListener;

    public AbsChildTrackMinView(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(ThemeConstants.dp12);
        mTextPaint.setAntiAlias(true);
        Rect textBounds = new Rect();
        // Text height is measured once from a fixed digit string and used to center every label
        // vertically.
        mTextPaint.getTextBounds("8888", 0, 4, textBounds);
        textHeight = textBounds.height();
    }

    protected void setTrackData(long totalDuration, List<BaseTrack> trackItems) {
        this.totalDuration = totalDuration;
        this.trackItems = trackItems;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(ThemeConstants.color1E202B);
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), ThemeConstants.dp5, ThemeConstants.dp5, mPaint);

        // With no tracks, only the background is drawn.
        if (this.trackItems == null || this.trackItems.isEmpty())
            return;

        int viewWidth = getMeasuredWidth();
        for (BaseTrack item : trackItems) {
            for (Object clip : item.getClipList()) {
                Clip clipItem = (Clip) clip;
                mPaint.setColor(ClipColors.getClipColor(clipItem));

                // Times become fractions of the total: a clip starting at 2 s of 10 s in a 500 px
                // view starts at x 100.
                float leftPercent = clipItem.getStartTimeUs() * 1.f / totalDuration;
                float rightPercent = clipItem.getEndTimeUs() * 1.f / totalDuration;
                // The bar's end is capped at the view's right edge.
                rightPercent = Math.min(rightPercent, 1.0f);

                mRectF.left = leftPercent * viewWidth;
                mRectF.right = rightPercent * viewWidth;
                mRectF.bottom = getMeasuredHeight();
                canvas.save();
                // The clip region ends at start plus duration, scaled the same way, so a bar is
                // cut to its duration even when its end time is later.
                float clipRight = mRectF.left + clipItem.getDurationUs() * getMeasuredWidth() / totalDuration;
                canvas.clipRect(mRectF.left, mRectF.top, clipRight, mRectF.bottom);
                canvas.drawRoundRect(mRectF, ThemeConstants.dimen4Dp, ThemeConstants.dimen4Dp, mPaint);
                String text;
                // 文字片段显示其文本，其他片段显示来源 id
                if (clipItem.getType() == 8) {
                    text = ((WordItem) clipItem).getText();
                } else {
                    text = clipItem.getSourceId();
                }
                // Labels need non-empty text. Type 4 clips never get one, and type 16 clips get
                // one only when their logo URL is empty.
                if (!TextUtils.isEmpty(text) && (clipItem.getType() == 16 ? TextUtils.isEmpty(((StickerTextData) clipItem).getLogoUrl()) : clipItem.getType() != 4)) {
                    // The baseline sits half the text height below the vertical center, so the
                    // digits appear centered.
                    canvas.drawText(text, leftPercent * getMeasuredWidth() + ThemeConstants.dp5, getMeasuredHeight() / 2 + textHeight / 2, mTextPaint);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only presses shorter than the long-press timeout count as taps; the x position
                // is reported as a fraction of the width.
                if (touchListener != null && (System.currentTimeMillis() - pressDownTime) < ViewConfiguration.getLongPressTimeout()) {
                    touchListener.onViewClick((event.getX() * 1.0f) / getMeasuredWidth());
                }
                break;
        }
        // Returning true for every event keeps the up events coming after the down.
        return true;
    }

    public void setOnTouchEventListener(ViewClickListener listener) {
        this.touchListener = listener;
    }

    public interface ViewClickListener {
        void onViewClick(float percent);
    }
}
