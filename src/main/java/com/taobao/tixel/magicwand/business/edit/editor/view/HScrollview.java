/*
 * Scrolls its content horizontally and reports pinch zoom as a scale value. During measure, every
 * child is placed side by side in childRects, and the total width becomes the scroll extent
 * maxWidth. onLayout then positions only the first child, which spans up to the right and bottom
 * of the last recorded rect, so measure has to run before layout. Single-finger drags scroll by
 * the finger delta, clamped to the range 0 to maxWidth minus width. On release, a velocity-based
 * fling is animated by the Scroller over 500 ms. Multi-finger events go to the scale detector,
 * whose ScaleListener keeps a running scale between 0.06 and 3. Scroll offsets and scale changes
 * go out through ScrollCallback.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.taobao.tixel.magicwand.common.view.widget.MinSpanScaleDetector;
import com.taobao.tixel.pibusiness.edit.editor.view.ChildBounds;

import java.util.ArrayList;
import java.util.List;

public class HScrollview extends ViewGroup {

    Scroller scroller;
    int lastX;
    int lastY;
    int downX;
    int downY;
    /**
     * Sum of the children's widths plus their horizontal margins and right padding;
     * clampScrollDelta uses it as the scroll extent.
     */
    int maxWidth;
    int maxHeight;
    int touchSlop;
    /**
     * Running x cursor used while measuring; onMeasure resets it to the left padding before
     * placing children.
     */
    int left = getPaddingLeft();

    /**
     * Time of the latest multi-pointer event; onScrollChanged stays silent for 200 ms after it.
     */
    private long lastScaleTime;
    VelocityTracker tracker;
    private List<ChildBounds> childRects = new ArrayList<>();
    private MinSpanScaleDetector scaleDetector;
    private ScrollCallback viewCallback;
    /**
     * Running zoom value that persists across pinch gestures and stays between 0.06 and 3.
     */
    private float scale = 1;
    private boolean scaleEnabled = true;
    /**
     * Pointer count of the latest touch event, reset to 0 on up and cancel; onScrollChanged
     * reports only while it is 1.
     */
    private int pointerCount;

    /**
     * Places one child at the cursor and advances the cursor by the child's width plus both
     * horizontal margins. For example, a 100 px child with margins of 10 left and 5 right adds 115
     * to both left and maxWidth.
     */
    private void layoutChild(View childView, MarginLayoutParams childParams) {

        ChildBounds childRect = new ChildBounds();
        childRect.setLeft(left + childParams.leftMargin);
        childRect.setRight(childRect.getLeft() + childView.getMeasuredWidth());
        childRect.setTop(getPaddingTop() + childParams.topMargin);
        childRect.setBottom(childRect.getTop() + childView.getMeasuredHeight());

        maxWidth += childRect.getRight() + childParams.rightMargin - childRect.getLeft()
                + childParams.leftMargin;
        left += childRect.getRight() + childParams.rightMargin - childRect.getLeft()
                + childParams.leftMargin;
        int realHeight = childRect.getBottom() - childRect.getTop() + childParams.bottomMargin
                + childParams.topMargin;
        // Keeps the tallest child, counting its vertical margins.
        maxHeight = realHeight >= maxHeight ? childRect.getBottom() - childRect.getTop() + childParams.bottomMargin
                + childParams.topMargin : maxHeight;
        childRects.add(childRect);

    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
        tracker = VelocityTracker.obtain();
        scaleDetector = new MinSpanScaleDetector(getContext(),
                new ScaleListener());
    }

    public HScrollview(Context context) {
        super(context);
        init();
    }

    public HScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Animates from the current scrollX by dx over 500 ms. The target position, not the
     * intermediate steps, is reported straight away, and only when dx is non-zero.
     */
    private void smoothScrollBy(int dx) {
        scroller.startScroll(getScrollX(), 0, dx, 0, 500);
        invalidate();
        if (dx != 0 && viewCallback != null) {
            viewCallback.onScrolled(getScrollX() + dx);
        }
    }

    /**
     * Takes a finger delta (positive means the finger moved right) and returns a delta of the same
     * sign. The value is limited so that scrolling by its negation keeps scrollX between 0 and
     * maxWidth minus width. For maxWidth 1000, width 400 and scrollX 550, dx of -100 returns -50,
     * so the caller scrolls +50 to 600. At scrollX 30, dx of +100 returns 30. Content no wider
     * than the view always gives 0.
     */
    private int clampScrollDelta(int dx) {
        if (maxWidth - getWidth() <= 0) {
            return 0;
        }
        if (dx <= 0) {
            if (getScrollX() == maxWidth - getWidth()) {
                return 0;
            } else {
                return 0 - Math.min(maxWidth - getWidth() - getScrollX(), Math.abs(dx));
            }
        } else {
            if (getScrollX() == 0) {
                return 0;
            } else {
                return Math.min(Math.abs(getScrollX()), dx);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(),
                    scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The tracker is recycled on detach, so a view that is attached again needs a new one.
        super.onAttachedToWindow();
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker goes back to the pool here and is obtained again on the next attach.
        tracker.recycle();
        tracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                if (!scroller.isFinished()) {
                    // A new touch stops any running fling.
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int deltaX = x - lastX;
                final int deltaY = y - lastY;
                if (Math.abs(deltaX) > Math.abs(deltaY)
                        && Math.abs(x - downX) > touchSlop) {
                    intercepted = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            final View childView = getChildAt(0);
            childView.layout(0, 0,
                    childRects.get(childRects.size() - 1).getRight(),
                    childRects.get(childRects.size() - 1).getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        maxHeight = 0;
        maxWidth = 0;
        left = getPaddingLeft();
        childRects.clear();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            final MarginLayoutParams layoutParams = (MarginLayoutParams) childView
                    .getLayoutParams();
            layoutChild(childView, layoutParams);
        }

        maxHeight += (getPaddingBottom() + getPaddingTop());
        maxWidth += getPaddingRight();
        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(Math.min(maxWidth, widthMeasure), maxHeight);
        } else if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthMeasure, maxHeight);
        } else if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(Math.min(maxWidth, widthMeasure),
                    heightMeasure);
        } else {
            setMeasuredDimension(widthMeasure, heightMeasure);
        }

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Skips reports while a pinch is in progress, or within 200 ms of its last event, so zoom
        // gestures are not also reported as scrolls.
        if (viewCallback != null && System.currentTimeMillis() - lastScaleTime > 200 && pointerCount == 1) {
            viewCallback.onScrolled(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pointerCount = ev.getPointerCount();
        if (pointerCount > 1) {
            lastScaleTime = System.currentTimeMillis();
            scaleDetector.onTouchEvent(ev);
            return true;
        }
        tracker.addMovement(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // A jump of more than 200 px between events only resyncs the last position, so that event
        // causes no scroll.
        if (lastX != 0 && Math.abs(x - lastX) > 200) {
            lastX = x;
            lastY = y;
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dx = x - lastX;
                int dy = y - lastY;
                int expectScroll = clampScrollDelta(dx);
                // Content moves opposite to the finger: a finger move of 20 px to the right
                // scrolls by -20.
                int realScroll = -expectScroll;
                scrollBy(realScroll, 0);
                break;
            }
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                // Velocity is measured in pixels per 100 ms and used directly as the fling
                // distance. For example, 300 px per 100 ms flings up to 300 px, after clamping.
                // Speeds under 50 start a zero-length scroll instead.
                tracker.computeCurrentVelocity(100);
                final float velocityX = tracker.getXVelocity();
                if (Math.abs(velocityX) >= 50) {
                    smoothScrollBy(-clampScrollDelta((int) velocityX));
                } else {
                    smoothScrollBy(0);
                }
                // Clears the samples so the next gesture's velocity does not include this one.
                tracker.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerCount = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Multiplies scale by the ratio of the detector's current factor to the previous one. Factors
     * of 1.1 and then 1.21 take scale from 1 to 1.1 and then to 1.21.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float lastScale = 1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale = scale * detector.getScaleFactor() / lastScale;
            lastScale = detector.getScaleFactor();
            scale = Math
                    .min(scale, 3);
            scale = Math
                    .max(scale, 0.06f);
            if (scaleEnabled && viewCallback != null) {
                viewCallback.onScaleChanged(scale);
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Resetting to 1 stops the first factor of a new gesture from being divided by the
            // last factor of the previous gesture.
            lastScale = 1;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            lastScale = 1;
            super.onScaleEnd(detector);
        }
    }

    public void setOnViewCallback(ScrollCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public interface ScrollCallback {

        void onScrolled(int distance);

        void onScaleChanged(float scale);
    }

}
