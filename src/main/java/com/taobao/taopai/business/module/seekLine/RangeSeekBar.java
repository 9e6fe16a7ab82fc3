/*
 * Draws a two-handle range picker over a timeline strip and turns drags on the handles into a
 * selected range in milliseconds. Handle places are kept as fractions 0..1 of a track inset by
 * mTrackPadding on both sides. normalizedToValue and valueToNormalized map those fractions to
 * milliseconds between the absolute bounds, and normalizedToScreen and screenToNormalized map them
 * to pixels. A down event picks a handle with thumbAt, each later position goes through
 * trackTouch, which keeps the handles at least the minimum cut time apart, and notifyChanged
 * reports to the listener on down, on up and, if enabled, on every move.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.util.ScreenUtils;

import java.util.Locale;

/**
 * A bar over a timeline strip with two handles that pick a range of it, in milliseconds between
 * the absolute minimum and maximum. The part outside the range is shaded; the range keeps at
 * least the minimum cut time.
 */
public class RangeSeekBar extends View {

    /**
     * Which handle a drag holds; mPressedThumb is null when no drag is in progress, and the value
     * is passed on to the listener.
     */
    public enum Thumb {
        MIN,
        MAX
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * @param action the touch action (down, move, up) that changed the values
         * @param isMin whether the range is at its minimum length
         * @param isScroll whether the change came from scrolling the strip rather than a handle
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb, boolean isScroll);

        /**
         * Called by trackTouch on every move or release that the minimum span stops, so it can
         * fire many times in one drag.
         */
        void onReachMin(long minLatest);
    }

    /** The handles' track starts and ends this far in from the view's sides. */
    private final int mTrackPadding;
    /**
     * Width of each handle drawable, and also the unit of the touch zones in thumbAt.
     */
    private final int mThumbWidth;
    private final int mBarHeight;
    /**
     * Gap above the bar; onMeasure adds the same gap below it for the default height.
     */
    private final int mBarTop;
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The bounds that fractions 0 and 1 stand for; the ...Prim setters change them without moving
     * the handles, so the selected values shift with the bounds.
     */
    private long mAbsoluteMinValue;
    private long mAbsoluteMaxValue;
    /** The handles' places, 0..1 of the track. */
    private double mNormalizedMin = 0d;
    private double mNormalizedMax = 1d;
    /**
     * Least length of the range in milliseconds; it is 0 until setMin_cut_time, which lets the
     * handles meet.
     */
    private long mMinCutTime;
    /**
     * When false, the listener hears only down and up, not each move.
     */
    private boolean mNotifyWhileDragging;
    private boolean mShowTime = true;
    private boolean mTouchEnable = true;
    private OnRangeSeekBarChangeListener mListener;
    private Thumb mPressedThumb;
    /**
     * Pixels between the finger and the pressed handle at down, taken off every later x so the
     * handle does not jump under the finger.
     */
    private float mDownOffset;

    private Drawable mLeftThumb;
    private Drawable mRightThumb;
    private Drawable mCenter;

    /**
     * The dp sizes are turned into pixels once, for this context's density, before setCustomRes
     * loads the drawables and colours.
     */
    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue, int leftRes,
                        int rightRes, int centerRes, int colorShader, int colorAttr) {
        super(context);
        mAbsoluteMinValue = absoluteMinValue;
        mAbsoluteMaxValue = absoluteMaxValue;
        mTrackPadding = ScreenUtils.dpToPx(context, 12);
        mThumbWidth = ScreenUtils.dpToPx(context, 12);
        mBarHeight = ScreenUtils.dpToPx(context, 48);
        mBarTop = ScreenUtils.dpToPx(context, 6);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(ScreenUtils.dpToPx(context, 10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 2));
        setCustomRes(leftRes, rightRes, centerRes, colorShader, colorAttr);
    }

    /**
     * The handles' and frame's drawables (0 or -1, as the cut page gives for the frame, leaves one
     * out), the shade outside the range and the frame's line colour.
     */
    public void setCustomRes(int leftRes, int rightRes, int centerRes, int colorShader, int colorAttr) {
        // An id of 0 or less leaves the drawable null; onDraw then skips that handle, or draws two
        // lines in place of the frame.
        mLeftThumb = leftRes > 0 ? ContextCompat.getDrawable(getContext(), leftRes) : null;
        mRightThumb = rightRes > 0 ? ContextCompat.getDrawable(getContext(), rightRes) : null;
        mCenter = centerRes > 0 ? ContextCompat.getDrawable(getContext(), centerRes) : null;
        mShadePaint.setColor(colorShader);
        mLinePaint.setColor(colorAttr == -1 ? Color.WHITE : colorAttr);
        invalidate();
    }

    /**
     * Only stores the bound and asks for no redraw, so the shown length changes at the next
     * invalidate.
     */
    public void setAbsoluteMinValuePrim(long value) {
        mAbsoluteMinValue = value;
    }

    public void setAbsoluteMaxValuePrim(long value) {
        mAbsoluteMaxValue = value;
    }

    public long getSelectedMinValue() {
        return normalizedToValue(mNormalizedMin);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(mNormalizedMax);
    }

    /**
     * The fraction is clamped to 0..1 and kept at or below the max handle, but the minimum cut
     * time is not applied; with bounds 0..10000, a value of 2500 gives 0.25.
     */
    public void setSelectedMinValue(long value) {
        mNormalizedMin = Math.min(valueToNormalized(value), mNormalizedMax);
        invalidate();
    }

    /**
     * Kept at or above the min handle, so a value below the current min pins both handles
     * together.
     */
    public void setSelectedMaxValue(long value) {
        mNormalizedMax = Math.max(valueToNormalized(value), mNormalizedMin);
        invalidate();
    }

    /**
     * Places the handles at pixel offsets from the track's start, the track being as wide as the
     * screen less the padding on both sides.
     */
    public void setNormalizedInValue(float leftPx, float rightPx) {
        // Uses the screen width, not this view's width, so the result matches the drawn handles
        // only when the view spans the screen; on a 1080 px screen with 36 px padding the track is
        // 1008 px, and leftPx 252 gives 0.25.
        float track = ScreenUtils.getScreenWidth(getContext()) - 2 * mTrackPadding;
        if (track <= 0) {
            return;
        }
        mNormalizedMin = clamp(leftPx / track);
        // The right fraction never falls below the left one; the minimum cut time is not applied
        // here.
        mNormalizedMax = Math.max(mNormalizedMin, clamp(rightPx / track));
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        mMinCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        mNotifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setShowTime(boolean showTime) {
        mShowTime = showTime;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

    private static double clamp(double v) {
        return Math.max(0d, Math.min(1d, v));
    }

    /**
     * Rounds to the nearest millisecond; 0.25 of the range 2000..10000 gives 2000 + 0.25 * 8000 =
     * 4000.
     */
    private long normalizedToValue(double normalized) {
        return Math.round(mAbsoluteMinValue + normalized * (mAbsoluteMaxValue - mAbsoluteMinValue));
    }

    private double valueToNormalized(long value) {
        long range = mAbsoluteMaxValue - mAbsoluteMinValue;
        // An empty or inverted range maps every value to 0, so nothing is divided by zero.
        if (range <= 0) {
            return 0d;
        }
        return clamp((double) (value - mAbsoluteMinValue) / range);
    }

    private float trackWidth() {
        // At least 1 px, so the divisions in screenToNormalized and the handle placement still
        // work before layout, while the width is 0.
        return Math.max(1, getWidth() - 2 * mTrackPadding);
    }

    private float normalizedToScreen(double normalized) {
        return (float) (mTrackPadding + normalized * trackWidth());
    }

    private double screenToNormalized(float x) {
        // Clamped, so a drag past either end of the track stops the handle at that end.
        return clamp((x - mTrackPadding) / trackWidth());
    }

    /** The least part of the track that the range may shrink to. */
    private double minNormalizedSpan() {
        long range = mAbsoluteMaxValue - mAbsoluteMinValue;
        // A 3000 ms minimum in a 15000 ms range gives 0.2 of the track; a minimum longer than the
        // range is capped at the whole track.
        return range <= 0 ? 0d : Math.min(1d, (double) mMinCutTime / range);
    }

    private boolean isAtMin() {
        // Compares rounded milliseconds, so a range exactly at the minimum also counts.
        return getSelectedMaxValue() - getSelectedMinValue() <= mMinCutTime;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent, the bar takes the screen width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? ScreenUtils.getScreenWidth(getContext()) : MeasureSpec.getSize(widthMeasureSpec);
        // The default height is the bar with an mBarTop gap above and below; only an exact height
        // from the parent replaces it.
        int height = mBarTop + mBarHeight + mBarTop;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);
        int top = mBarTop;
        int bottom = mBarTop + mBarHeight;
        // Shading runs from the track start to the min handle and from the max handle to the track
        // end; the padding strips outside the track stay clear.
        canvas.drawRect(mTrackPadding, top, minX, bottom, mShadePaint);
        canvas.drawRect(maxX, top, getWidth() - mTrackPadding, bottom, mShadePaint);
        if (mCenter != null) {
            // The frame drawable is stretched over the selected part; without one, only its top
            // and bottom edges are drawn as lines.
            mCenter.setBounds((int) minX, top, (int) maxX, bottom);
            mCenter.draw(canvas);
        } else {
            canvas.drawLine(minX, top, maxX, top, mLinePaint);
            canvas.drawLine(minX, bottom, maxX, bottom, mLinePaint);
        }
        if (mLeftThumb != null) {
            // The left handle sits wholly before the range's start and the right handle wholly
            // after its end, so neither covers the selected part.
            mLeftThumb.setBounds((int) minX - mThumbWidth, top, (int) minX, bottom);
            mLeftThumb.draw(canvas);
        }
        if (mRightThumb != null) {
            mRightThumb.setBounds((int) maxX, top, (int) maxX + mThumbWidth, bottom);
            mRightThumb.draw(canvas);
        }
        if (mShowTime) {
            // Range length in seconds to one decimal; Locale.US keeps a dot as the decimal mark on
            // every device, so 4000 to 6500 ms reads 2.5s.
            float seconds = (getSelectedMaxValue() - getSelectedMinValue()) / 1000f;
            // The baseline is the bar's middle plus half the text size, which roughly centres the
            // text vertically.
            canvas.drawText(String.format(Locale.US, "%.1fs", seconds), (minX + maxX) / 2f,
                    top + mBarHeight / 2f + mTextPaint.getTextSize() / 2f, mTextPaint);
        }
    }

    private Thumb thumbAt(float x) {
        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);
        // Each zone reaches two handle widths outward and one width into the range; with a 36 px
        // handle and minX at 300, x from 228 to 336 picks the min.
        boolean onMin = x >= minX - mThumbWidth * 2 && x <= minX + mThumbWidth;
        boolean onMax = x >= maxX - mThumbWidth && x <= maxX + mThumbWidth * 2;
        if (onMin && onMax) {
            // Both handles are close together: the nearer one wins.
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
        }
        // Null when the touch misses both zones.
        return onMin ? Thumb.MIN : onMax ? Thumb.MAX : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to other views.
        if (!mTouchEnable || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = thumbAt(x);
                // A down away from both handles is refused, so this view gets no further events of
                // that gesture.
                if (mPressedThumb == null) {
                    return false;
                }
                mDownOffset = x - normalizedToScreen(mPressedThumb == Thumb.MIN ? mNormalizedMin : mNormalizedMax);
                setPressed(true);
                // Keeps a scrolling parent from taking over the drag once a handle is held.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyChanged(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb == null) {
                    return false;
                }
                trackTouch(x - mDownOffset);
                if (mNotifyWhileDragging) {
                    notifyChanged(MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb == null) {
                    return false;
                }
                // UP and CANCEL both apply the last position and report ACTION_UP, so a cancelled
                // drag still commits where the finger stopped.
                trackTouch(x - mDownOffset);
                setPressed(false);
                notifyChanged(MotionEvent.ACTION_UP);
                // Cleared only after notifying, so the listener still learns which handle was
                // released.
                mPressedThumb = null;
                return true;
            default:
                // Other actions, such as a second pointer, are taken only while a handle is held.
                return mPressedThumb != null;
        }
    }

    /**
     * Moves only the pressed handle and stops it at the minimum span from the other; with the max
     * at 0.6 and a span of 0.2, dragging the min to 0.5 stops it at 0.4 and sets reachedMin.
     */
    private void trackTouch(float x) {
        double normalized = screenToNormalized(x);
        double minSpan = minNormalizedSpan();
        boolean reachedMin = false;
        if (mPressedThumb == Thumb.MIN) {
            double limit = mNormalizedMax - minSpan;
            if (normalized > limit) {
                // Math.max keeps the handle on the track when the span is longer than the max
                // handle's position.
                normalized = Math.max(0d, limit);
                reachedMin = true;
            }
            mNormalizedMin = normalized;
        } else if (mPressedThumb == Thumb.MAX) {
            double limit = mNormalizedMin + minSpan;
            if (normalized < limit) {
                normalized = Math.min(1d, limit);
                reachedMin = true;
            }
            mNormalizedMax = normalized;
        }
        invalidate();
        if (reachedMin && mListener != null) {
            mListener.onReachMin(mMinCutTime);
        }
    }

    private void notifyChanged(int action) {
        if (mListener != null) {
            // isScroll is false because this path is reached only from handle touches.
            mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),
                    action, isAtMin(), mPressedThumb, false);
        }
    }
}
