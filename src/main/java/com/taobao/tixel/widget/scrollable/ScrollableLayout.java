package com.taobao.tixel.widget.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the content below it.
 * Dragging up collapses the header; dragging down expands it again unless the header is locked
 * (subclasses lock it while their list is not at its top). The content child is given the full
 * height of this layout, so it fills the screen once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {

    public enum DIRECTION {
        UP,
        DOWN
    }

    /** Told of every scroll: the header offset now and the most it can be. */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private DIRECTION moveDirection;
    private boolean headerLocked;
    private boolean dragging;
    private float downY;
    private float lastY;
    private int maxY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** The direction of the last finger move, or null before any move. */
    public DIRECTION getMoveDirection() {
        return moveDirection;
    }

    /** While locked the header keeps its offset and drags go to the content. */
    public void setHeaderLocked(boolean locked) {
        headerLocked = locked;
    }

    public boolean isHeaderLocked() {
        return headerLocked;
    }

    public boolean isHeaderCollapsed() {
        return maxY > 0 && getScrollY() >= maxY;
    }

    public int getMaxY() {
        return maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 1 && height > 0) {
            View header = getChildAt(0);
            View content = getChildAt(getChildCount() - 1);
            measureChild(content, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            maxY = header.getVisibility() == GONE ? 0 : header.getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (dy != 0) {
                    moveDirection = dy > 0 ? DIRECTION.DOWN : DIRECTION.UP;
                }
                if (!dragging && Math.abs(y - downY) > touchSlop && canScrollHeader(moveDirection)) {
                    dragging = true;
                }
                if (dragging) {
                    if (canScrollHeader(moveDirection)) {
                        scrollTo(0, (int) (getScrollY() - dy));
                        lastY = y;
                        // Keep the content from acting on the same move.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    dragging = false;
                    // Hand the rest of the gesture back to the content.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScrollHeader(DIRECTION direction) {
        if (headerLocked || maxY <= 0 || direction == null) {
            return false;
        }
        return direction == DIRECTION.UP ? getScrollY() < maxY : getScrollY() > 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        int old = getScrollY();
        super.scrollTo(0, clamped);
        if (onScrollListener != null && old != clamped) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }
}
