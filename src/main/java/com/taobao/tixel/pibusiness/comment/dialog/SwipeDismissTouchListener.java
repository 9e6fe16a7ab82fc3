/*
 * Lets a downward drag on the comment list move the bottom sheet once the list is scrolled to the
 * top. onInterceptTouchEvent decides when to take over a gesture. onTouchEvent then feeds events
 * to the sheet, and firstTouch makes the first captured event reach the sheet as its down event.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

class SwipeDismissTouchListener implements RecyclerView.OnItemTouchListener {
    final CmtDialogFragment fragment;
    boolean                 firstTouch;
    float                   mInitialTouchY;
    float                   lastY;

    SwipeDismissTouchListener(CmtDialogFragment fragment) {
        this.fragment = fragment;
        this.firstTouch = true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // A value of 0 or less means no start point yet, so the first move only records it.
            // Every non-move event resets it to 0.
            if (mInitialTouchY <= 0) {
                mInitialTouchY = e.getY();
                return false;
            }
            float extraY = e.getY() - mInitialTouchY;
            // Takes over only when pulling down at the list top, e.g. start 100 and now 130 gives
            // extraY 30, and arms firstTouch.
            if (fragment.isScrolledToTop() && extraY > 0) {
                firstTouch = true;
                mInitialTouchY = 0;
                return true;
            }
            return false;
        }
        mInitialTouchY = 0;
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getAction();
        if (firstTouch) {
            fragment.bottomSheet.forwardDown(e);
            firstTouch = false;
        }
        // Moving up with the sheet fully expanded: hand the gesture back to the list
        if ((e.getY() - lastY) < 0 && fragment.bottomSheet.getTranslationY() == 0) {
            fragment.bottomSheet.expandSheet();
            // The list gets a synthetic down and then the real action, so it starts a fresh scroll
            // from this point; the action is restored between the two dispatches.
            e.setAction(MotionEvent.ACTION_DOWN);
            rv.dispatchTouchEvent(e);
            e.setAction(action);
            rv.dispatchTouchEvent(e);
        } else {
            fragment.bottomSheet.onTouchEvent(e);
        }
        lastY = e.getY();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
