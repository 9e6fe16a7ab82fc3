/*
 * On a finger lift, slides the dialog's bottom sheet closed when no sub-page or overlay is shown,
 * else pops the top sub-view. Other actions are consumed without effect.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {
    final CmtDialogFragment fragment;

    DialogTouchListener(CmtDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!fragment.hasSubPage && !fragment.hasOverlay) {
                // With no bottom sheet, the tap consumes the event and changes nothing.
                if (fragment.bottomSheet != null) {
                    fragment.bottomSheet.dismissSheet();
                }
            } else {
                fragment.popSubView();
            }
        }
        return true;
    }
}
