/*
 * Tracks a wheel's vertical scroll offset in pixels and turns touches, flings and programmatic
 * moves into offset changes. Every change goes through updateOffset, which clamps non-cyclic
 * wheels and reports index changes to the listener. Animations are Scroller runs that
 * computeScroll advances while the scrolling flag is set, and each one ends with a snap to the
 * nearest item boundary. The wheel supplies itemHeight, item count and cyclic mode, and is
 * invalidated to redraw.
 */
package com.taobao.umipublish.timepicker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

class WheelScroller extends Scroller {
    final WheelView2 wheel;
    /**
     * Last index reported to the listener. It starts at -1, so the first valid index is reported.
     */
    private int currentIndex = -1;
    /**
     * Pixel offset of the wheel; item i is aligned at i * itemHeight. Cyclic wheels are not
     * clamped, so it may grow past the last item or go negative.
     */
    private int scrollOffset;
    private float lastTouchY;
    OnWheelChangedListener listener;
    private VelocityTracker mVelocityTracker;
    /**
     * Set while a Scroller animation is running; computeScroll does nothing while it is false.
     */
    private boolean scrolling;

    WheelScroller(Context context, WheelView2 wheel) {
        super(context);
        this.wheel = wheel;
    }

    /**
     * Example: 12 items of 40 px allow offsets from 0 to 440 when the wheel is not cyclic.
     */
    private void updateOffset(int dy) {
        scrollOffset += dy;
        if (!wheel.isCyclic()) {
            int maxOffset = (wheel.getItemSize() - 1) * wheel.itemHeight;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            } else if (scrollOffset > maxOffset) {
                scrollOffset = maxOffset;
            }
        }
        notifyIndexChanged();
    }

    void notifyIndexChanged() {
        int lastIndex = currentIndex;
        int index = getCurrentIndex();
        if (lastIndex != index) {
            currentIndex = index;
            if (listener != null) {
                listener.onWheelChanged(wheel, lastIndex, currentIndex);
            }
        }
    }

    /**
     * Index of the item at the offset, truncated and not wrapped to the item count.
     */
    public int getScrollItemIndex() {
        if (wheel.itemHeight == 0) {
            return 0;
        }
        return scrollOffset / wheel.itemHeight;
    }

    public int getOffsetInItem() {
        if (wheel.itemHeight == 0) {
            return 0;
        }
        return scrollOffset % wheel.itemHeight;
    }

    // scrolls to the closest item boundary; an already aligned offset is left alone
    void snapToNearestItem() {
        int itemHeight = wheel.itemHeight;
        // Java's % keeps the dividend's sign, so on cyclic wheels offsetInItem can be negative,
        // which the mirrored cases handle. With itemHeight 40: 55 gives 15 and scrolls back to 40;
        // 70 gives 30 and moves on to 80; -55 gives -15 and returns to -40; -70 gives -30 and
        // moves to -80.
        int offsetInItem = scrollOffset % itemHeight;
        if (offsetInItem > 0 && offsetInItem < itemHeight / 2) {
            scrolling = true;
            startScroll(0, scrollOffset, 0, -offsetInItem, 400);
        } else if (offsetInItem < itemHeight / 2 && (offsetInItem < 0 && offsetInItem > -itemHeight / 2)) {
            scrolling = true;
            startScroll(0, scrollOffset, 0, -offsetInItem, 400);
        } else if (offsetInItem >= itemHeight / 2) {
            scrolling = true;
            startScroll(0, scrollOffset, 0, itemHeight - offsetInItem, 400);
        } else if (offsetInItem <= -itemHeight / 2) {
            scrolling = true;
            startScroll(0, scrollOffset, 0, -itemHeight - offsetInItem, 400);
        } else {
            return;
        }
        wheel.invalidate();
    }

    /**
     * Advances the current animation by one step and applies the delta through updateOffset, so
     * clamping and index notices also happen during flings. When a fling ends it starts a snap,
     * and when a snap ends the offset is already aligned, so snapping stops.
     */
    public void computeScroll() {
        if (scrolling) {
            scrolling = computeScrollOffset();
            int currY = getCurrY();
            updateOffset(currY - scrollOffset);
            if (scrolling) {
                wheel.postInvalidate();
            } else {
                snapToNearestItem();
            }
        }
    }

    /**
     * Rounds to the nearest item by adding half an item away from zero, because integer division
     * truncates toward zero, then wraps into 0..size-1. With itemHeight 40 and 12 items, offset 70
     * gives 90 / 40 = 2, and -70 gives -90 / 40 = -2, which wraps to 10.
     */
    public int getCurrentIndex() {
        int itemHeight = wheel.itemHeight;
        int offset = scrollOffset;
        int size = wheel.getItemSize();
        if (size == 0) {
            return -1;
        }
        offset = offset < 0 ? offset - itemHeight / 2 : offset + itemHeight / 2;
        int index = offset / itemHeight % size;
        if (index < 0) {
            return index + size;
        } else {
            return index;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            // A new touch stops any running fling or snap so the finger takes over.
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scrolling = false;
                forceFinished(true);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second and is negated because dragging downward lowers
                // the offset, as in ACTION_MOVE. The fling bounds are unlimited because
                // updateOffset clamps.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vy = mVelocityTracker.getYVelocity();
                if (Math.abs(vy) > 0) {
                    scrolling = true;
                    fling(0, scrollOffset, 0, (int) -vy, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    wheel.invalidate();
                } else {
                    snapToNearestItem();
                }
            // ACTION_UP has no break and falls through here to release the velocity tracker, as a
            // cancel does.
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                int dy = (int) (y - lastTouchY);
                if (dy != 0) {
                    // A finger moving down by dy pixels lowers the offset by dy.
                    updateOffset(-dy);
                    wheel.invalidate();
                }
                lastTouchY = y;
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this scroller.
        return true;
    }

    /**
     * Clearing currentIndex before notifying makes the listener see -1 to 0 when the wheel has
     * items.
     */
    public void reset() {
        scrolling = false;
        scrollOffset = 0;
        currentIndex = -1;
        notifyIndexChanged();
        forceFinished(true);
    }

    /**
     * The target offset is index * itemHeight, with no wrapping. Smooth moves animate over 400 ms
     * and snap on completion; other moves jump at once through updateOffset.
     */
    public void setCurrentIndex(int index, boolean smooth) {
        index *= wheel.itemHeight;
        int dy = index - scrollOffset;
        if (dy == 0) {
            return;
        }
        if (smooth) {
            scrolling = true;
            startScroll(0, scrollOffset, 0, dy, 400);
        } else {
            updateOffset(dy);
        }
        wheel.invalidate();
    }
}
