/*
 * Treats touches on the full-screen container behind the menu as cancel taps when they land above
 * the menu.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.MotionEvent;
import android.view.View;

class ActionSheetOutsideTouchListener implements View.OnTouchListener {
    final ActionSheetPopup popup;

    ActionSheetOutsideTouchListener(ActionSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final int top = this.popup.menuLayout.getTop();
        final int n = (int) motionEvent.getY();
        // Action 1 is ACTION_UP; a release above the menu's top edge counts as a cancel tap, e.g.
        // y=300 with the menu top at 800.
        if (motionEvent.getAction() == 1 && n < top) {
            this.popup.cancelClickListener.onClick(view);
        }
        // Consumes every touch on the container, wherever it lands.
        return true;
    }
}
