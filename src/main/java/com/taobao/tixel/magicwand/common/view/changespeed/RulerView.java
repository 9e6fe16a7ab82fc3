/*
 * A horizontal ruler that draws one thin mark per ScaleModel value and scrolls the marks under the
 * view's centre by drag and fling. When the ruler comes to rest it snaps to the nearest mark. A
 * Scroller holds the scroll target: drags move its final x at once, flings let it decelerate, and
 * computeScroll copies its current x into the view's scroll. Mark x positions go into the model
 * during the first draw passes, and snapping compares the model offset (half the width) plus the
 * scroll x against them. The listener gets onPreview on each drag step and onValueCommitted
 * whenever snapToScale runs.
 */
package com.taobao.tixel.magicwand.common.view.changespeed;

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

/**
 * 尺子
 */
public class RulerView extends View {

    /**
     * 刻度属性、大小、间隔等
     */
    private ScaleModel scaleModel;

    /**
     * Its final x is treated as the ruler's intended scroll position, even while an animation is
     * still running.
     */
    private Scroller mScroller;

    /**
     * 刻度画笔，文字画笔
     */
    private Paint     mLinePaint, mTextPaint;

    /**
     * One rect is reused for every mark in drawScale and emptied after each.
     */
    private Rect mRect;

    /**
     * -1 means the margins have not yet been read; onDraw fills them from the layout params on its
     * first pass with marks.
     */
    private int mMarginRight = -1, mMarginLeft = -1;

    private VelocityTracker velocityTracker;
    private int             minFlingVelocity;

    /**
     * Extra scrollable width past the visible area, margins included. It stays -1 until onDraw
     * computes it, and it extends the fling's upper bound.
     */
    private int scrollRange = -1;

    /**
     * X of the previous touch event, so each move scrolls only by the distance since that event.
     */
    float startX;

    /**
     * This flag and flinging are both true only between an up that starts a fling and the end of
     * that fling. computeScroll uses the pair to snap once when the fling stops.
     */
    private boolean released = false;

    private boolean flinging = false;

    private ValueChangeListener listener;

    /**
     * Total width of all marks and their gaps, set in setScaleMark.
     */
    private int contentWidth;
    private int markWidth;

    private int markGap;

    private int shortMarkHeight;

    private int longMarkHeight;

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
     * 绘制刻度尺
     *
     * @param canvas 画布
     */
    private void drawScale(Canvas canvas) {
        // Mark i sits at i*(markWidth+markGap) plus the left margin. At density 2 that is 2+24 per
        // step, so mark 3 starts at 78 plus the margin.
        for (int i = 0; i < scaleModel.getMarkCount(); i++) {
            boolean isLong = scaleModel.isLongMark(i);
            mRect.left = i * (markWidth + markGap) + mMarginLeft;
            mRect.top = getMarkTop(isLong);
            mRect.right = mRect.left + markWidth;
            mRect.bottom = getMarkBottom(isLong);

            // Positions are added only until the model holds at least one per mark. While that
            // lasts, a mark equal to the current value scrolls the ruler so that mark lands on the
            // centre offset.
            if (!scaleModel.isFull()) {
                scaleModel.addPosition(mRect.left);
                if (scaleModel.isSelected(i)) {
                    // smoothScrollBy negates its argument, so the scroll x moves by left minus
                    // offset, which brings the mark to the centre.
                    smoothScrollBy(scaleModel.getOffset() - mRect.left);
                }
            }

            if (isLong) {
                // Only long marks get a label, centred on the mark (the paint aligns CENTER) 20dp
                // below its bottom.
                canvas.drawText(scaleModel.getMarkText(i), mRect.centerX(), mRect.bottom + dp(20), mTextPaint);
            }

            mLinePaint.setColor(isLong ? Color.WHITE : Color.parseColor("#9C9C9C"));
            canvas.drawRect(mRect, mLinePaint);

            mRect.setEmpty();
        }
    }

    /**
     * Rounds to the nearest pixel: a density of 2.75 times 12 is 33, plus 0.5 gives 33.5, which
     * truncates to 33.
     */
    private int dp(float value) {
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5f);
    }

    private void initDimens() {
        markWidth = dp(1f);
        markGap = dp(12f);
        shortMarkHeight = dp(12);
        longMarkHeight = dp(32);
    }

    /**
     * 初始化画笔
     */
    private void init(Context context) {

        initDimens();

        scaleModel = new ScaleModel();

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp(13));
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
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    private int getMarkTop(boolean isLong) {
        // Centres the mark vertically: with a height of 100 and a long mark of 32, the top is 34
        // and getMarkBottom gives 66.
        return (getMeasuredHeight() - (isLong ? longMarkHeight : shortMarkHeight)) / 2;
    }

    private int getMarkBottom(boolean isLong) {
        return getMeasuredHeight() - (getMeasuredHeight() - (isLong ? longMarkHeight : shortMarkHeight)) / 2;
    }

    private void smoothScrollBy(int dx) {
        // The sign is flipped, so a positive dx moves the scroll x left, and the move is animated
        // over 300 ms.
        animateScroll(-dx, 0, 300);
        postInvalidate();
    }

    private void animateScroll(int dx, int dy, int duration) {
        // Starting from the final x rather than the current x chains onto any running target, so
        // drag steps with zero duration still add up.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY() , dx , dy, duration);
    }

    public void snapToScale() {
        // The content x under the centre is the offset plus the final scroll x. computeSnap
        // returns how far that lies past the chosen mark. With offset 500, final x 40 and marks at
        // 530 and 556, 540 gives a delta of 10, and scrolling by -10 leaves final x at 30 with 530
        // at the centre.
        int finalOffset = scaleModel.getOffset() + mScroller.getFinalX();
        int delta = scaleModel.computeSnap(finalOffset);

        // The scroll runs only when a correction is needed; the value is committed either way,
        // also when landing exactly on a mark.
        if (0 != delta) {
            mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), -delta, 0, 300);
            invalidate();
        }
        if (null != listener) {
            listener.onValueCommitted(scaleModel.getCurrentValue());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The flags are cleared before snapping, so the 300 ms scroll that snapToScale may
            // start cannot trigger a second snap.
            if (mScroller.getCurrX() == mScroller.getFinalX() && released && flinging) {
                released = false;
                flinging = false;
                snapToScale();
            }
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
        if (scaleModel.getMarkCount() > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // 设置刻度尺边距
            if (-1 == mMarginLeft || -1 == scrollRange) {
                if (null != params) {
                    mMarginLeft = params.leftMargin;
                    mMarginRight = params.rightMargin;
                }

                // At density 1 each mark takes 13 px, so 30 marks make a contentWidth of 390; with
                // a width of 360 and margins of 10 each, the range is 50.
                scrollRange = contentWidth - getWidth() + mMarginLeft + mMarginRight;
                scaleModel.setOffset(getWidth() / 2);
            }
            // 绘制刻度尺
            drawScale(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker so that the velocity at ACTION_UP covers the whole
        // drag.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling or snap, so the new drag starts from where the content currently
                // is.
                mScroller.forceFinished(true);
                released = false;
                flinging = false;
                startX = event.getX();
                return true;

            case MotionEvent.ACTION_MOVE:
                released = false;

                // A finger moving right gives a positive deltaX and a negative scroll step, so the
                // content follows the finger.
                float deltaX = event.getX() - startX;
                if (deltaX != 0) {
                    animateScroll((int) (-deltaX), 0, 0);

                    // Only the side effect is used here: the current value becomes the mark
                    // nearest the centre, and the returned delta is ignored.
                    scaleModel.computeSnap(scaleModel.getOffset() + mScroller.getFinalX()); // just compute, do not really refresh
                    if (null != listener) {
                        listener.onPreview(scaleModel.getCurrentValue());
                    }

                    invalidate();
                }
                startX = event.getX();
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                released = true;
                // Units of 1000 give pixels per second, the same unit as the scaled minimum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                if (Math.abs(velocity) >= minFlingVelocity) {
                    // roughly slow down
                    flinging = true;
                    int x = mScroller.getCurrX();
                    int offset = scaleModel.getOffset();
                    // The bounds let the scroll x run from -offset, where content x 0 sits at the
                    // centre, to offset plus scrollRange.
                    mScroller.fling(x, 0, -(int) (velocity * 0.35), 0, -offset, offset + scrollRange, 0, 0);
                    invalidate();
                } else {
                    // A slow release snaps at once, with no fling.
                    flinging = false;
                    snapToScale();
                }

                // Clears the samples so the next gesture's velocity does not include this one.
                velocityTracker.clear();
                return true;
            default:
                break;
        }
        return true;
    }

    public void setCurrentValue(float currentValue) {
        // This only stores the value. The scroll to its mark happens in drawScale, and only while
        // positions are still being recorded.
        scaleModel.setCurrentValue(currentValue);
        postInvalidate();
    }

    public void setOnScrollChangedListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setScaleMark(float[] scaleMarks) {
        scaleModel.setScaleMark(scaleMarks);
        int markCount = scaleModel.getMarkCount();
        // The width of one mark plus one gap, multiplied by the count: 30 marks at density 1 give
        // 390.
        contentWidth = markGap * markCount + markCount * markWidth;
        invalidate();
    }

}
