/*
 * Draws a horizontally scrollable ruler with one tick per speed mark from ScaleModel, and treats
 * the tick under the view's horizontal center as the selected value. A Scroller holds the scroll
 * target: drags move it at once, fast releases start a fling, and computeScroll applies each frame
 * with scrollTo. When a drag ends slowly, or a fling reaches its end, snapToScale aligns the
 * nearest tick to the center and reports it through RulerListener. Tick positions are recorded in
 * the model during the first full draw, and snapping relies on them.
 */
package com.taobao.tixel.piuikit.common.changespeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;

public class RulerView extends View {

    /**
     * Largest content scroll, set on the first draw that has marks; -1 means it has not been
     * computed yet.
     */
    private int scrollRange = -1;

    private Paint mTextPaint;
    private Paint mLinePaint;
    private Rect mRect;

    /**
     * Copied from the margin layout params on the first draw; every tick is shifted right by
     * mMarginLeft.
     */
    private int mMarginLeft = -1;
    private int mMarginRight = -1;

    private Scroller mScroller;
    /**
     * Set on finger up and cleared on down or move, so a fling snaps only if no new gesture has
     * started since.
     */
    private boolean snapPending = false;

    private boolean flinging = false;

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;

    private RulerListener scrollListener;

    public RulerView(Context context) {
        super(context);
        init(context);
    }

    public RulerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Width of all ticks including their gaps, computed in setScaleMark.
     */
    private int totalWidth;

    private int markWidth;

    private int markGap;

    private int shortMarkHeight;

    private int longMarkHeight;

    private ScaleModel scaleModel;

    private void initSizes() {
        markWidth = dpToPx(1);
        markGap = dpToPx(12);

        shortMarkHeight = dpToPx(12);
        longMarkHeight = dpToPx(32);
    }

    private void init(Context context) {
        initSizes();

        scaleModel = new ScaleModel();

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dpToPx(13));
        mTextPaint.setColor(Color.parseColor("#5B617F"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(markWidth);

        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(Color.parseColor("#dddddd"));

        mRect = new Rect();

        mScroller = new Scroller(context);
        velocityTracker = VelocityTracker.obtain();

        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    private int markTop(boolean isLargeScale) {
        // Centers the tick vertically: with a measured height of 100px and a 64px long tick (32dp
        // at density 2), top is 18 and markBottom gives 82.
        return (getMeasuredHeight() - (isLargeScale ? longMarkHeight : shortMarkHeight)) / 2;
    }

    private int markBottom(boolean isLargeScale) {
        return getMeasuredHeight() - (getMeasuredHeight() - (isLargeScale ? longMarkHeight : shortMarkHeight)) / 2;
    }

    private int dpToPx(float px) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 13dp at density 1.5 is
        // 19.5, which becomes 20.
        return (int) (px * scale + 0.5f);
    }

    private void drawScale(Canvas canvas) {
        for (int i = 0; i < scaleModel.getScaleCount(); i++) {

            boolean isLargeScale = scaleModel.isMajorTick(i);
            // Tick i starts at i times the pitch plus the left margin; at density 2 the pitch is
            // 26px, so with a 20px margin tick 3 starts at 98.
            mRect.left = i * (markWidth + markGap) + mMarginLeft;
            mRect.top = markTop(isLargeScale);
            mRect.right = mRect.left + markWidth;
            mRect.bottom = markBottom(isLargeScale);

            // Positions are appended only until one per tick is stored, so this block runs during
            // the first full draw; the selected tick then scrolls by its distance from the center
            // offset.
            if (!scaleModel.isFull()) {
                scaleModel.addMarkPosition(mRect.left);
                if (scaleModel.isSelected(i)) {
                    //选中正中间
                    int deltaX = scaleModel.getOffsetX() - mRect.left;
                    smoothScrollBy(deltaX);
                }
            }

            if (isLargeScale) {
                // Labels sit 20dp below the long tick's bottom, centered on the tick.
                canvas.drawText(scaleModel.getLabel(i), mRect.centerX(), mRect.bottom + dpToPx(20), mTextPaint);
            }

            mLinePaint.setColor(isLargeScale ? Color.WHITE : Color.parseColor("#9C9C9C"));

            canvas.drawRect(mRect, mLinePaint);

            // The same Rect is reused for every tick.
            mRect.setEmpty();
        }
    }

    private void smoothScrollBy(int value) {
        // The distance is negated: a tick left of the center gives a positive value and so a
        // negative scroll, which moves the content right until the tick reaches the center.
        animateScroll(-value, 0, 300);
        postInvalidate();
    }

    private void animateScroll(int distanceX, int distanceY, int duration) {
        // Starting from the final X rather than the current X makes successive calls add to the
        // pending target; with duration 0, as in drags, the target jumps at once.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(),
                distanceX, distanceY, duration);
    }

    /**
     * Content x under the centre is scroll + offsetX. dx is how far that lies past the nearest
     * tick, so scrolling -dx aligns it. The settle callback fires also when no move was needed.
     */
    public void snapToScale() {
        int offset = scaleModel.getOffsetX();
        // Uses the pending target rather than the current position, so a snap issued mid-animation
        // aligns where the scroll will end. Example: offset 200 and final X 100 give 300; with
        // ticks at 286 and 312, 300 is 14 past 286, over the 13px half gap, so dx is -12 and the
        // target moves to 112, putting 312 at the center.
        int currentScrollX = mScroller.getFinalX() + offset;

        int dx = scaleModel.snapToPosition(currentScrollX);

        if (dx != 0) {
            mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), -dx, 0, 300);
            invalidate();
        }

        if (null != scrollListener) {
            scrollListener.onScrollSettled(scaleModel.getCurrentValue());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            int finalX = mScroller.getFinalX();

            // A fling has ended when the current X equals the final X; both flags are cleared
            // before snapping so the snap's own scroll cannot start another snap.
            if (currX == finalX && snapPending) {
                if (flinging) {
                    snapPending = false;
                    flinging = false;
                    snapToScale();
                }
            }
            // Applying the Scroller's position and invalidating keeps frames coming until the
            // animation finishes.
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
        super.computeScroll();
    }

    public float getCurrentValue() {
        return scaleModel.getCurrentValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaleModel.getScaleCount() > 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Runs on the first draw with marks, and again on later draws while either value stays
            // -1. The layout params must be MarginLayoutParams or null, or the cast throws.
            if (mMarginLeft == -1 || scrollRange == -1) {
                if (marginLayoutParams != null) {
                    mMarginLeft = marginLayoutParams.leftMargin;
                    mMarginRight = marginLayoutParams.rightMargin;
                }
                scrollRange = totalWidth - getWidth() + mMarginLeft + mMarginRight;
                // Half the width is the center line's distance from scroll x, so the content x
                // under the center is scroll x plus this offset.
                scaleModel.setOffsetX(getWidth() / 2);
            }

            drawScale(canvas);
        }
    }

    /**
     * Touch x from the previous event; each move scrolls by the change since then.
     */
    float startX;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        velocityTracker.addMovement(e);
        float deltaX;
        int evA = e.getAction();
        int scrollX;
        switch (evA) {
            case MotionEvent.ACTION_DOWN:
                // Stops any animation and clears the snap state; returning true claims the rest of
                // the gesture.
                mScroller.forceFinished(true);
                snapPending = false;
                flinging = false;
                startX = e.getX();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapPending = true;

                //计算OnFling速度用
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                // Velocity is in pixels per second. At or above the system minimum, a fling starts
                // from the current X with its velocity negated and scaled by 0.35, bounded from
                // -offset to scrollRange + offset, which lets the scroll run half a view width
                // past either end. Slower releases snap at once.
                if (Math.abs(xVelocity) >= minFlingVelocity) {
                    flinging = true;
                    scrollX = mScroller.getCurrX();
                    int offset = scaleModel.getOffsetX();

                    mScroller.fling(scrollX, 0, -(int) (xVelocity * 0.35),
                            0, -offset, scrollRange + offset, 0, 0);

                    invalidate();
                } else {
                    flinging = false;
                    snapToScale();
                }
                // Clears the samples so the next gesture's velocity starts fresh.
                velocityTracker.clear();
                return true;
            case MotionEvent.ACTION_MOVE:
                snapPending = false;

                deltaX = e.getX() - startX;
                if (deltaX != 0) {
                    // Negated so dragging right lowers scroll x and moves the content right;
                    // duration 0 sets the target immediately.
                    animateScroll((int) -deltaX, 0, 0);

                    //更新选中的项
                    scrollX = mScroller.getFinalX();
                    // Only the model's selected value is updated here; the returned distance is
                    // ignored, so no snap happens during the drag.
                    scaleModel.snapToPosition(scrollX + scaleModel.getOffsetX());
                    //发送选中事件
                    if (scrollListener != null) {
                        scrollListener.onValueChanged(scaleModel.getCurrentValue());
                    }

                    invalidate();
                }
                startX = e.getX();
                return true;
            default:
                return true;
        }
    }

    /**
     * 设置默认选中
     */
    public void setCurrentValue(float currentValue) {
        // Only updates the model; the ruler scrolls to this value only in drawScale, while tick
        // positions are still being recorded.
        scaleModel.setCurrentValue(currentValue);
        postInvalidate();
    }

    public void setOnScrollChangedListener(RulerListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 设置每一刻的倍速值
     */
    public void setScaleMark(float[] scaleMarks) {
        scaleModel.setScaleMark(scaleMarks);

        int scaleCount = scaleModel.getScaleCount();
        // E.g. 30 marks at density 2 give 30 × 26 = 780px.
        totalWidth = scaleCount * (markWidth + markGap);

        invalidate();
    }
}
