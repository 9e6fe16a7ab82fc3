/*
 * Lays out its children in one horizontal row, measures the row's total width and tallest height,
 * and lets the user drag, fling or pinch that row. onMeasure rebuilds the list of child bounds
 * together with maxWidth and maxHeight, which onLayout and clampScrollDelta then read, so a
 * measure pass must come before either is useful. Touch input first passes through
 * onInterceptTouchEvent, which takes over clearly horizontal drags. onTouchEvent then scrolls with
 * the finger, flings on release through the Scroller that computeScroll advances each frame, or
 * forwards multi-finger events to the scale detector. Scroll positions and the clamped zoom scale
 * are reported through OnViewCallback.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.taobao.tixel.piuikit.gesture.MinSpanScaleDetector;

import java.util.ArrayList;
import java.util.List;

public class HScrollview extends ViewGroup {

    /**
     * 子 View 集合
     */
    private List<ChildBounds> childBounds = new ArrayList<>();
    /**
     * 左侧坐标
     */
    int left = getPaddingLeft();
    /**
     * 最大高度
     */
    int maxHeight;
    /**
     * 最大宽度
     */
    int maxWidth;
    /**
     * Previous event coordinates, shared by onInterceptTouchEvent and onTouchEvent, so each move's
     * delta is measured from the last event either method saw.
     */
    int lastX;
    int lastY;
    int touchSlop;
    VelocityTracker tracker;
    Scroller scroller;

    /**
     * Position of the ACTION_DOWN that started the gesture; interception waits until the finger
     * has travelled more than touchSlop horizontally from here.
     */
    int downY;
    int downX;
    private OnViewCallback viewCallback;

    private MinSpanScaleDetector scaleDetector;

    /**
     * Accumulated pinch zoom, kept between 0.06 and 3 by ScaleListener.
     */
    private float scale = 1;

    private boolean notifyScale = true;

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
     * 存放View 的宽高等坐标信息
     *
     * @param child        子 View
     * @param layoutParams 子 View layout params
     */
    private void addChildBounds(View child, MarginLayoutParams layoutParams) {
        // Places the child's box at the running left plus its left margin, and below the top
        // padding plus its top margin. It then advances left and maxWidth by the child's width
        // plus both margins: for a 100 px child with left margin 10 and right margin 5, right -
        // left + 5 + 10 = 115.
        ChildBounds childBound = new ChildBounds();
        childBound.setLeft(left + layoutParams.leftMargin);
        childBound.setRight(childBound.getLeft() + child.getMeasuredWidth());
        childBound.setTop(getPaddingTop() + layoutParams.topMargin);
        childBound.setBottom(childBound.getTop() + child.getMeasuredHeight());

        maxWidth += (childBound.getRight() + layoutParams.rightMargin - childBound.getLeft() + layoutParams.leftMargin);
        left += (childBound.getRight() + layoutParams.rightMargin - childBound.getLeft() + layoutParams.leftMargin);
        int totalHeight = childBound.getBottom() - childBound.getTop() + layoutParams.bottomMargin + layoutParams.topMargin;
        // Keeps the tallest child including its vertical margins; onMeasure adds the vertical
        // padding afterwards.
        maxHeight = totalHeight >= maxHeight ? totalHeight : maxHeight;
        childBounds.add(childBound);
    }


    /**
     * Creates the fling scroller, a velocity tracker and the pinch detector whose ScaleListener
     * updates scale.
     */
    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
        tracker = VelocityTracker.obtain();

        scaleDetector = new MinSpanScaleDetector(getContext(), new ScaleListener());
    }


    /**
     * Animates a horizontal scroll of dx over 500 ms, and computeScroll moves the view each frame.
     * The callback gets the target position up front because pointerCount is 0 after ACTION_UP, so
     * onScrollChanged reports nothing while the animation runs. With dx 0 the scroller still
     * starts but nothing is reported.
     */
    private void smoothScrollBy(int dx) {
        scroller.startScroll(getScrollX(), 0, dx, 0, 500);
        invalidate();

        if (dx != 0 && viewCallback != null) {
            viewCallback.onScrolled(getScrollX() + dx);
        }
    }

    /**
     * 滑动操作基准方法
     * @param scrollDelta 滑动数值,手指的移动距离
     * @return 返回实际移动距离
     */
    private int clampScrollDelta(int scrollDelta) {
        // When the content is no wider than the view there is no range to scroll in, so every
        // delta becomes 0.
        if (maxWidth - getWidth() <= 0) {
            return 0;
        } else if (scrollDelta <= 0) {
            if (getScrollX() == maxWidth - getWidth()){
                return 0;
            }
            // Returns the part of a finger delta that keeps getScrollX between 0 and maxWidth
            // minus getWidth; the caller negates it. Example: maxWidth 1000, width 400, scroll
            // 500, delta -200: at most 600 - 500 = 100 is allowed, so -100 is returned and the
            // view scrolls to 600.
            int delta = maxWidth - getWidth() - getScrollX();
            delta = Math.min(delta, Math.abs(scrollDelta));
            return -delta;
        } else {
            if (getScrollX() == 0){
                return 0;
            }
            // For a positive delta the scroll may only drop to 0: from scroll 500 a delta of 300
            // returns min(500, 300) = 300, and the view scrolls to 200.
            int delta = Math.abs(getScrollX());
            delta = Math.min(delta, scrollDelta);
            return delta;
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the scroller is still running it jumps to the scroller's
        // current offset and asks for another frame, which is what drives the animation started by
        // smoothScrollBy.
        if (scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure casts every child's params to MarginLayoutParams, which these are.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow recycles the tracker and nulls the field, so a re-attached view
        // needs a fresh one.
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        tracker.recycle();
        tracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Boolean intercept = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // A new touch stops any running fling, so the content stays where the finger
                // landed.
                if (!scroller.isFinished()){
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // Intercepts only when this move is more horizontal than vertical and the finger
                // is already past touchSlop horizontally from the down point; the rest of the
                // gesture then goes to onTouchEvent.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(x - downX) > touchSlop) {
                    intercept = true;
                }
            case MotionEvent.ACTION_UP:
                break;
        }
        // Updated for every event, intercepted or not, so the first delta in onTouchEvent after
        // interception starts from the last seen point.
        lastX = x;
        lastY = y;
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            // Only the first child is laid out, at the origin, sized to the right and bottom of
            // the last recorded bound; childBounds has one entry per child from the preceding
            // onMeasure.
            v.layout(0, 0, childBounds.get(childBounds.size() - 1).getRight(), childBounds.get(childBounds.size() - 1).getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // Resets the accumulators before childBounds is rebuilt: left restarts at the left
        // padding, and maxWidth sums each child's margin-box width to form the scrollable width
        // used by clampScrollDelta.
        maxWidth = 0;
        maxHeight = 0;
        left = getPaddingLeft();
        childBounds.clear();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            addChildBounds(child, (MarginLayoutParams) child.getLayoutParams());
        }
        // The left padding already sits in the bounds through the starting left value, so only the
        // right padding is added to maxWidth.
        maxHeight += getPaddingBottom() + getPaddingTop();
        maxWidth += getPaddingRight();
        // A WRAP_CONTENT width takes the row width but never more than the space offered. A
        // WRAP_CONTENT height takes the tallest child plus padding. Any other size uses the spec
        // size.
        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(Math.min(maxWidth, width), maxHeight);
        } else if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, maxHeight);
        } else if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(Math.min(maxWidth, width), height);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Scroll changes are reported only while exactly one finger is down and no pinch event
        // arrived in the last 200 ms.
        if (viewCallback!=null&&System.currentTimeMillis()-lastPinchTime>200&&pointerCount==1){
            viewCallback.onScrolled(l);
        }
    }

    private long lastPinchTime;

    private int pointerCount;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
          pointerCount= event.getPointerCount();

        // Any event with more than one finger goes only to the pinch detector and stamps
        // lastPinchTime, which mutes onScrollChanged for the next 200 ms.
        if (pointerCount >1){
            lastPinchTime = System.currentTimeMillis();
            scaleDetector.onTouchEvent(event);
            return true;
        }


        tracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        int dx;
        // A jump of more than 200 px since the previous event is not scrolled; the baseline just
        // moves to the new point. A lastX of 0 counts as having no previous point.
        if (lastX!=0&&Math.abs(x-lastX)>200){
            lastX = x;
            lastY = y;
            return true;
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()){
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dx = x - lastX;
                int dy = y - lastY;
                // A positive dx (finger moving right) lowers scrollX and a negative dx raises it,
                // each within the clamped range.
                scrollBy(-clampScrollDelta(dx), 0);
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                // Velocity is in pixels per 100 ms, and a value of at least 50 is used directly as
                // the fling distance. A velocity of -120 becomes a scroll of up to +120 px, or
                // less if the end of the range is nearer.
                tracker.computeCurrentVelocity(100);
                float xVelocity = tracker.getXVelocity();
                if (Math.abs(xVelocity) >= 50) {
                    smoothScrollBy(-clampScrollDelta((int) xVelocity));
                } else {
                    smoothScrollBy(0);
                }
                tracker.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerCount = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float lastScaleFactor = 1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The detector's factor is treated as running since the pinch began, so only its
            // change since the last callback is applied. Factors 1.2 then 1.5 take scale from 1 to
            // 1.2, then to 1.2 × 1.5 / 1.2 = 1.5.
            scale = scale * detector.getScaleFactor() / lastScaleFactor;
            lastScaleFactor = detector.getScaleFactor();

            scale = Math.min(scale,3);
            scale = Math.max(scale,0.06f);

            if (notifyScale &&   viewCallback != null){
                viewCallback.onScaleChanged(scale);
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Resets the baseline so each new pinch starts from the current scale rather than from
            // the previous pinch's factor.
            lastScaleFactor = 1;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            lastScaleFactor = 1;
            super.onScaleEnd(detector);

        }
    }

    public void setOnViewCallback(OnViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * Receives the horizontal scroll position (live during a one-finger drag, or a fling's target)
     * and the clamped zoom scale.
     */
    public interface OnViewCallback{
        void onScrolled(int x);

        void onScaleChanged(float scale);
    }


}
