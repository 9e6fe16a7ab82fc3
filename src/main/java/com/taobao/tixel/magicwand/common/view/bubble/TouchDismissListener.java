/*
 * Attached to the full-size wrapper; any touch on it hides the popup and returns false, so the
 * touch is not consumed.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

    final BubblePopup popup;

    TouchDismissListener(BubblePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.hide();
        return false;
    }
}
