/*
 * Extends the AppCompat seek bar with extra drawing around the standard track: optional flat
 * strips in the side padding, a value hint above the thumb while it is dragged, and a small marker
 * at the midpoint. init fixes the range to 0..100, pads both sides by barWidth and styles the
 * thumb and tints. draw then calls the private helpers in a fixed order around super.draw, and all
 * of them share one Paint and one scratch Rect. enableSeekBar and disableSeekBar swap the styling
 * and toggle a touch listener that consumes input, and the setters flip flags that draw reads on
 * its next pass.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class AppCompatSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    /**
     * Scratch rectangle reused by both strip helpers and for the text bounds in drawHintText, so
     * drawing allocates nothing per frame.
     */
    private Rect mRect;
    /**
     * Shared paint. Its text size and centre alignment are set once in init, and each helper sets
     * its own colour first because the helper before it may have changed it.
     */
    private Paint mPaint;
    /**
     * Width of the side padding and of each strip drawn in it, so the strips exactly fill the
     * padded areas beside the track.
     */
    private static final int barWidth = ThemeConstants.dimen15Dp;

    private String hintText;
    /**
     * True only from a down or move event until the next other action; draw reads it to decide
     * whether the hint shows.
     */
    private boolean touching;
    private boolean valueHintDisplay;
    private boolean drawCenterLine;
    private boolean drawBg;

    public AppCompatSeekBar(final Context context) {
        this(context, null);
    }

    public AppCompatSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Draws a dp2-high strip in the right padding, vertically centred, in the same colour as the
     * track's background tint.
     */
    private void drawEndSegment(final Canvas c) {
        this.mPaint.setColor(ThemeConstants.color99FFFFFF);
        this.mRect.set(this.getMeasuredWidth() - barWidth, this.getMeasuredHeight() / 2 - ThemeConstants.dp2 / 2,
            this.getMeasuredWidth(), this.getMeasuredHeight() / 2 + ThemeConstants.dp2 / 2);
        c.drawRect(this.mRect, this.mPaint);
    }

    /**
     * Draws the matching strip in the left padding in the progress tint colour, so the played part
     * appears to start at the view's left edge.
     */
    private void drawStartSegment(final Canvas c) {
        this.mPaint.setColor(ThemeConstants.color0091FF);
        this.mRect.set(0, this.getMeasuredHeight() / 2 - ThemeConstants.dp2 / 2, barWidth,
            this.getMeasuredHeight() / 2 + ThemeConstants.dp2 / 2);
        c.drawRect(this.mRect, this.mPaint);
    }

    private void drawHintText(final Canvas c) {
        // Guards the division by getMax() below.
        if (this.getMax() <= 0) {
            return;
        }
        final String hintText = this.getHintText();
        this.mPaint.setColor(0xFFFFFFFF);
        this.mPaint.getTextBounds(hintText, 0, hintText.length(), this.mRect);
        // Maps progress into the padded track. With width 330, padding 30 per side, max 100 and
        // progress 50, x = 50 * 270 / 100 + 30 = 165.
        int x = this.getProgress() * (this.getMeasuredWidth() - this.getPaddingLeft()
            - this.getPaddingRight())
            / this.getMax() + this.getPaddingLeft();
        final int halfWidth = this.mRect.width() / 2;
        // The text is centre-aligned, so x is its centre. It is clamped on both sides so the hint
        // stays inside the view. With width 330 and hint width 40, x stays within 20..310.
        if (x < halfWidth) {
            x = halfWidth;
        }
        final int xPos = (x > this.getMeasuredWidth() - halfWidth) ?
            this.getMeasuredWidth() - halfWidth : x;
        // The baseline sits dimen16Dp above the vertical centre, which puts the text above the
        // track.
        c.drawText(hintText, xPos, this.getMeasuredHeight() / 2.0f - ThemeConstants.dimen16Dp, this.mPaint);
    }

    private void drawCenterMarker(final Canvas c) {
        this.mPaint.setColor(ThemeConstants.color99FFFFFF);
        // A rounded bar centred on the view, dimen1Dp to each side horizontally and dp5 above and
        // below the centre.
        c.drawRoundRect(this.getMeasuredWidth() / 2.0f - ThemeConstants.dimen1Dp,
            this.getMeasuredHeight() / 2.0f - ThemeConstants.dp5,
            this.getMeasuredWidth() / 2.0f + ThemeConstants.dimen1Dp,
            this.getMeasuredHeight() / 2.0f + ThemeConstants.dp5, ThemeConstants.dimen1Dp,
            ThemeConstants.dimen1Dp, this.mPaint);
    }

    private String getHintText() {
        // TextUtils.isEmpty treats null and an empty string alike, so clearing the hint either way
        // falls back to the progress number.
        return TextUtils.isEmpty(this.hintText) ? String.valueOf(this.getProgress()) : this.hintText;
    }

    private void init() {
        this.setMax(100);
        this.setProgress(0);
        // Padding equal to barWidth makes the track end exactly where the two strips drawn in draw
        // begin.
        this.setPadding(barWidth, 0, barWidth, 0);
        this.setThumb(ContextCompat.getDrawable(this.getContext(), R.drawable.app_seek_bar_thumb));
        this.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeConstants.color99FFFFFF));
        this.setProgressTintList(ColorStateList.valueOf(ThemeConstants.color0091FF));

        this.mPaint = new Paint();
        this.mPaint.setColor(0xFFFFFFFF);
        this.mPaint.setTextSize(ThemeConstants.dimen14Dp);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setTextAlign(Paint.Align.CENTER);

        this.mRect = new Rect();
    }

    /**
     * Reapplies the styling from init and removes the listener set by disableSeekBar, so touches
     * reach onTouchEvent again.
     */
    public void enableSeekBar() {
        this.setThumb(ContextCompat.getDrawable(this.getContext(), R.drawable.app_seek_bar_thumb));
        this.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeConstants.color99FFFFFF));
        this.setProgressTintList(ColorStateList.valueOf(ThemeConstants.color0091FF));
        this.setOnTouchListener(null);
    }

    public void disableSeekBar() {
        this.setThumb(ContextCompat.getDrawable(this.getContext(), R.drawable.app_seek_bar_thumb_disable));
        this.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeConstants.color40FFFFFF));
        this.setProgressTintList(ColorStateList.valueOf(ThemeConstants.color40FFFFFF));
        // Swallow all touches so the disabled bar cannot be dragged
        this.setOnTouchListener((final View v, final MotionEvent event) -> true);
    }

    @Override
    public void draw(final Canvas c) {
        // The end strip is drawn before super.draw, so the thumb painted by super covers it at
        // full progress; the start strip is drawn after, on top of whatever super painted in the
        // left padding.
        if (this.drawBg) {
            this.drawEndSegment(c);
        }
        super.draw(c);
        if (this.drawBg) {
            this.drawStartSegment(c);
        }
        if (this.valueHintDisplay && this.touching) {
            this.drawHintText(c);
        }
        if (this.drawCenterLine) {
            // With max 100 the midpoint is 50, so the marker is drawn for progress below 45 or
            // above 55 and hidden from 45 to 55.
            if (this.getProgress() < this.getMax() / 2 - 5 || this.getProgress() > this.getMax() / 2 + 5) {
                this.drawCenterMarker(c);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Up, cancel or any other action clears the flag, which hides the hint on the next draw.
        // While disableSeekBar's listener is set it consumes events first, so this method is not
        // reached.
        this.touching = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(event);
    }

    /**
     * Unlike setDrawCenterLine, this and the other plain setters don't call invalidate, so the
     * change shows on the next redraw.
     */
    public void setDrawBg(final boolean drawBg) {
        this.drawBg = drawBg;
    }

    public void setDrawCenterLine(final boolean drawCenterLine) {
        this.drawCenterLine = drawCenterLine;
        this.invalidate();
    }

    public void setHintText(final String hintText) {
        this.hintText = hintText;
    }

    public void setValueHintDisplay(final boolean showHint) {
        this.valueHintDisplay = showHint;
    }
}
