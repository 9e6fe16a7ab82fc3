/*
 * Any touch on the view it is attached to makes the popup unfocusable, dismisses it and calls
 * onScroll on the scrollListener if set; returning true consumes the event.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final Elevator owner;
    PopupTouchListener(Elevator owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        owner.popupWindow.setFocusable(false);
        owner.dismissPopup();
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll();
        }
        return true;
    }
}
