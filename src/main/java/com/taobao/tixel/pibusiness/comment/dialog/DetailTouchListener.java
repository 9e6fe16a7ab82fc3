/*
 * On a finger lift, closes the detail fragment, or pops its top sub-view when a sub-page or
 * overlay is shown.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {
    final CmtDetailFragment fragment;

    DetailTouchListener(CmtDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!fragment.hasSubPage && !fragment.hasOverlay) {
                fragment.dismiss();
            } else {
                fragment.popSubView();
            }
        }
        // Returning true consumes every event, so nothing beneath receives touches.
        return true;
    }
}
