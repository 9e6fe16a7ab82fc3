/*
 * Decides whether an owning view should intercept a touch gesture or leave horizontal movement to
 * a descendant that can scroll that way. The owner passes each event to onInterceptTouchEvent. The
 * helper keeps the active pointer and the last accepted x between calls. On each move it walks the
 * children under the touch to check whether any of them can scroll by that distance.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class HorizontalScrollTouchHelper {
    private View view;
    private float mLastMotionX;
    /**
     * -1 means no gesture is being tracked.
     */
    private int mActivePointerId = -1;

    public HorizontalScrollTouchHelper(View view) {
        this.view = view;
    }

    // Whether a child under (x, y), or the view itself when checkSelf is set, can scroll horizontally by dx.
    private boolean canScroll(View view, boolean checkSelf, int dx, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            // Walks children from last to first, so the topmost in drawing order is checked first.
            for (int childIndex = viewGroup.getChildCount() - 1; childIndex >= 0; childIndex--) {
                View child = viewGroup.getChildAt(childIndex);
                if (child != null) {
                    // Converts the touch point into the group's content coordinates by adding its
                    // scroll offset.
                    int scrolledX = x + scrollX;
                    if (scrolledX >= child.getLeft() && scrolledX < child.getRight() * child.getScaleX()) {
                        int scrolledY = y + scrollY;
                        // Recurses with the point shifted into the child's coordinates, dividing
                        // the x part by the child's x scale.
                        if (scrolledY >= child.getTop() && scrolledY < child.getBottom() && canScroll(child, true, dx,
                                (int) (((float) (scrolledX - child.getLeft())) / child.getScaleX()), scrolledY - child.getTop())) {
                            return true;
                        }
                    }
                }
            }
        } else if (view instanceof SeekBar) {
            return true;
        }
        // A finger moving right (dx > 0) needs content that can scroll toward its start, which
        // canScrollHorizontally expresses as a negative direction, hence -dx.
        if (!checkSelf || !view.canScrollHorizontally(-dx)) {
            return false;
        }
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int findPointerIndex;
        float f;
        int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture follows its first pointer; the starting x is that of pointer 0.
                mActivePointerId = motionEvent.getPointerId(0);
                findPointerIndex = motionEvent.findPointerIndex(mActivePointerId);
                if (findPointerIndex < 0) {
                    return false;
                }
                mLastMotionX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == -1) {
                    return false;
                }
                findPointerIndex = motionEvent.findPointerIndex(mActivePointerId);
                if (findPointerIndex < 0) {
                    return false;
                }
                float x = motionEvent.getX(findPointerIndex);
                float y = motionEvent.getY(findPointerIndex);
                // Distance since the last accepted x; a zero move is never offered to children.
                f = x - mLastMotionX;
                // When a child can scroll, x moves on and the event is left to that child;
                // otherwise the old x is kept, so the measured distance grows, and the helper
                // returns true.
                if (f != 0.0f && canScroll(this.view, false, (int) f, (int) x, (int) y)) {
                    mLastMotionX = x;
                    return false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = -1;
                break;
        }
        // Every other action, down included, reports true.
        return true;
    }
}
