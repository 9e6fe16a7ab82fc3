/*
 * Turns a finger drag across a RecyclerView into range selection callbacks. The owner arms it with
 * startSelection and the first position. After that, onInterceptTouchEvent claims the touch stream
 * and recomputes the auto-scroll zones from the list height. onTouchEvent handles moves by
 * selecting the item under the finger and by starting or stopping auto-scroll when the finger
 * enters the band near the top or bottom. notifySelectionChanged turns each change of the end
 * position into onRangeSelected calls measured against the previously reported range. Up, cancel
 * or a new down resets everything and reports onSelectionEnd to a SelectionListener.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 选取传入RecycleView中的选中项
 *
 */

/**
 * 选中拖动
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * mScrollRunnable, mRecyclerView, scrollStep and scroller are package-private, so
     * AutoScrollTask, built with this instance, can reach them. startAutoScroll posts the runnable
     * on animation frames and stopAutoScroll removes it.
     */
    Runnable mScrollRunnable = new AutoScrollTask(this);
    RecyclerView mRecyclerView;
    /**
     * Signed pixels per step, negative for upward; handleDrag keeps it within
     * -maxScrollStep..maxScrollStep.
     */
    int scrollStep;
    ScrollerCompat scroller;
    private RangeListener selectionListener;
    private float mLastX;//最新的x
    private float mLastY;//最新的y
    private boolean dragEnabled;//是否拖动
    private boolean topScrolling;
    /**
     * The top band runs from topBoundary to topEdge and the bottom band from bottomEdge to
     * bottomBoundary, each autoScrollZone high; all four are recomputed on every intercepted
     * event.
     */
    private int topBoundary;
    private int topEdge;
    private boolean bottomScrolling;
    private int bottomEdge;
    private int bottomBoundary;
    private float scrollFraction;
    private int maxScrollStep = 16;
    /**
     * 56dp converted with the system display density, e.g. 168 px at density 3.
     */
    private int autoScrollZone = (int) (56 * Resources.getSystem().getDisplayMetrics().density);
    private int topPadding = 0;
    private int bottomPadding = 0;
    /**
     * mStart is the anchor and mEnd the item currently under the finger; previousStart/previousEnd
     * hold the last range reported, always ordered start <= end. All four are -1 when no selection
     * is in progress.
     */
    private int mStart, mEnd;
    private int previousStart, previousEnd;
    /**
     * When true, a finger beyond the top or bottom boundary still scrolls, at the full
     * maxScrollStep.
     */
    private boolean scrollAboveEnabled = true;
    private boolean scrollBelowEnabled = true;
    private boolean mDebug = false;

    public DragSelectTouchListener() {
        // Starts disarmed with every position at -1; no listener is set yet, so this reset reports
        // no onSelectionEnd.
        reset();
    }

    /**
     * Sorts the finger's y into one of five cases: inside the top band, above it, inside the
     * bottom band, below it, or the middle. Only the middle case stops scrolling and clears the
     * last point.
     */
    private void handleDrag(MotionEvent event) {
        int y = (int) event.getY();
        if (y >= topBoundary && y <= topEdge) {
            mLastX = event.getX();
            mLastY = event.getY();

            // The step grows as the finger nears the top. With topBoundary 0, topEdge 168 and y
            // 42, the fraction is (168 - 42) / 168 = 0.75 and the step is (int)(16 * 0.75 * -1) =
            // -12; at y = topEdge the step is 0.
            scrollFraction = (float) (topEdge - topBoundary - (y - topBoundary)) /  (float) (topEdge - topBoundary);
            scrollStep = (int) (maxScrollStep * scrollFraction * -1);
            // Scrolling is started only on entry; later moves inside the band just update
            // scrollStep and the last point.
            if (!topScrolling) {
                topScrolling = true;
                startAutoScroll();
            }
        } else if (this.scrollAboveEnabled && y < topBoundary) {
            mLastX = event.getX();
            mLastY = event.getY();

            scrollStep = maxScrollStep * -1;
            if (!topScrolling) {
                topScrolling = true;
                startAutoScroll();
            }
        } else if (y >= bottomEdge && y <= bottomBoundary) {
            mLastX = event.getX();
            mLastY = event.getY();

            // With height 1000, bottomPadding 0 and a 168 px zone, bottomEdge is 832; y 916 gives
            // (916 - 832) / 168 = 0.5 and a step of 8.
            scrollFraction = (float) (y - bottomEdge) / (float) (bottomBoundary - bottomEdge);
            scrollStep = (int) (maxScrollStep * scrollFraction);
            if (!bottomScrolling) {
                bottomScrolling = true;
                startAutoScroll();
            }
        } else if (this.scrollBelowEnabled && y > bottomBoundary) {
            mLastX = event.getX();
            mLastY = event.getY();

            scrollStep = maxScrollStep;
            if (!bottomScrolling) {
                bottomScrolling = true;
                startAutoScroll();
            }
        } else {
            bottomScrolling = false;
            topScrolling = false;
            // Float.MIN_VALUE marks "no last point", so autoScrollBy skips reselection once the
            // finger leaves the bands.
            mLastX = Float.MIN_VALUE;
            mLastY = Float.MIN_VALUE;
            stopAutoScroll();
        }

    }

    /**
     * Reports only when the end position actually changes. Points over gaps, or over items with no
     * adapter position, are ignored.
     */
    private void selectItemAt(RecyclerView recyclerView, float x, float y) {
        View view = recyclerView.findChildViewUnder(x, y);
        if (view != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION) {
                if (this.mEnd != position) {
                    this.mEnd = position;
                    this.notifySelectionChanged();
                }
            }
        }
    }

    private void selectAtEvent(RecyclerView recyclerView, MotionEvent event) {
        this.selectItemAt(recyclerView, event.getX(), event.getY());
    }

    /**
     * 确定哪些项目被选中，哪些项目被取消选中
     */
    private void notifySelectionChanged() {
        // Returning here also leaves previousStart/previousEnd untouched, so the next diff is
        // still measured against the older range.
        if (selectionListener == null) return;
        // 没有起始和终点
        if (mStart == -1 || mEnd == -1) return;

        // 确保开始在结束之前
        int start = Math.min(mStart, mEnd);
        // Ordering the pair means dragging upward from the anchor (mEnd < mStart) still gives
        // start <= end.
        int end = Math.max(mStart, mEnd);

        // 第一次用户被拖动时
        if (previousStart == -1 || previousEnd == -1) {
            //如果只移动了一个项目
            if (end - start == 1) {
                selectionListener.onRangeSelected(start, start, true);
            } else {
                selectionListener.onRangeSelected(start, end, true);
            }

        } else {
            // 选择/取消选择前面的项目
            if (start > previousStart) {
                this.selectionListener.onRangeSelected(previousStart, start - 1, false);
            } else if (start < previousStart) {
                this.selectionListener.onRangeSelected(start, previousStart - 1, true);
            }

            // Only the difference is sent. With a previous range of 3..5, a new range of 3..8
            // gives onRangeSelected(6, 8, true), and a new range of 3..4 gives onRangeSelected(5,
            // 5, false).
            if (end > previousEnd) {
                this.selectionListener.onRangeSelected(previousEnd + 1, end, true);
            } else if (end < previousEnd) {
                this.selectionListener.onRangeSelected(end + 1, previousEnd, false);
            }
        }

        // 存储上一个
        previousStart = start;
        // This range becomes the baseline for the next diff.
        previousEnd = end;
    }

    /**
     * 自动滚动实例
     */
    private void ensureScroller(Context context) {
        if (this.scroller == null) {
            this.scroller = ScrollerCompat.create(context, new LinearInterpolator());
        }

    }

    /**
     * 自动滚动
     * @param step 距离
     */
    final void autoScrollBy(int step) {
        // Clamps the step to plus or minus maxScrollStep, e.g. 40 becomes 16 and -3 stays -3.
        // After scrolling, it reselects under the last finger point, because the content moved
        // under a finger that stayed still.
        int distance = step > 0 ? Math.min(step, maxScrollStep) : Math.max(step, -maxScrollStep);
        mRecyclerView.scrollBy(0, distance);
        if (mLastX != Float.MIN_VALUE && mLastY != Float.MIN_VALUE) {
            selectItemAt(mRecyclerView, mLastX, mLastY);
        }
    }

    /**
     * 重置所有状态
     */
    private void reset() {
        // onSelectionEnd receives mEnd before it is cleared to -1, so it gets the last position
        // reached, or -1 if there was none.
        setDragEnabled(false);
        if (selectionListener != null && selectionListener instanceof SelectionListener) {
            ((SelectionListener) selectionListener).onSelectionEnd(mEnd);
        }
        mStart = mEnd = previousStart = previousEnd = -1;
        topScrolling = bottomScrolling = false;
        mLastX = mLastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    public DragSelectTouchListener setSelectionListener(RangeListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * Sets all four positions to start, so the first move is diffed against a one-item range; only
     * a SelectionListener is told that selection started.
     */
    public void startSelection(int start) {
        setDragEnabled(true);
        mStart = start;
        mEnd = start;
        previousStart = start;
        previousEnd = start;
        if (selectionListener != null && selectionListener instanceof SelectionListener) {
            ((SelectionListener) selectionListener).onSelectionStart(start);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Once armed and the list has items, every event is claimed. Returning true sends the rest
        // of the gesture to onTouchEvent instead of the RecyclerView's own scrolling.
        if (!dragEnabled || recyclerView.getAdapter().getItemCount() == 0)//没有可选项
            return false;
        int action = MotionEventCompat.getActionMasked(motionEvent);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A down arriving while armed resets and disarms the listener. Moves are then
                // handled only if startSelection is called after that down, within the same
                // gesture.
                reset();
                break;
            }
        }
        // Stored here because startAutoScroll returns early while it is null, and stopAutoScroll
        // uses it.
        mRecyclerView = recyclerView;

        int height = recyclerView.getHeight();
        // topPadding and bottomPadding are 0 and nothing here changes them, so the bands sit at
        // the list's own top and bottom.
        topBoundary = topPadding + 0;
        topEdge = topBoundary + autoScrollZone;
        bottomEdge = height + bottomPadding - (autoScrollZone);
        bottomBoundary = height + bottomPadding;

        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (!dragEnabled) return;
        int action = MotionEventCompat.getActionMasked(motionEvent);
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While auto-scrolling, selection is updated by autoScrollBy rather than by the
                // move itself.
                if (!topScrolling && !bottomScrolling) {
                    selectAtEvent(recyclerView, motionEvent);
                }

                handleDrag(motionEvent);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            // Any pointer going up ends the selection, not only the last finger.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                reset();
                break;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * Acts only when the scroller is finished. The started scroll lasts 100000 ms, so the scroller
     * stays unfinished and repeated calls do nothing until stopAutoScroll aborts it. The runnable
     * is removed first so it is never posted twice.
     */
    public void startAutoScroll() {
        if (mRecyclerView == null) {
            return;
        }
        Context context = mRecyclerView.getContext();
        ensureScroller(context);
        if (scroller.isFinished()) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(mRecyclerView, mScrollRunnable);
        }
    }

    public void stopAutoScroll() {
        // A scroller exists only after startAutoScroll has found mRecyclerView non-null, so
        // mRecyclerView is set whenever this branch runs.
        if (scroller != null && !scroller.isFinished()) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
            scroller.abortAnimation();
        }
    }

    public interface RangeListener {
        /**
         * 选中范围列表
         *
         * @param start    开始
         * @param end      终点
         * @param isSelected 是否选中
         *     <p>注意：如果这是选中项，start和end可以相同。</p>
         */
        void onRangeSelected(int start, int end, boolean isSelected);
    }

    /**
     * Adds start and end callbacks. startSelection and reset check the listener's type, so a plain
     * RangeListener receives only ranges.
     */
    public interface SelectionListener extends RangeListener {
        /**
         * 开始选择范围
         */
        void onSelectionStart(int start);

        /**
         * 结束选择范围
         */
        void onSelectionEnd(int end);
    }

}
