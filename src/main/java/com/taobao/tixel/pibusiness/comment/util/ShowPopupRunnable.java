/*
 * When run, shows the popup at the anchor's window origin, unless the owning activity is finishing
 * or, from API 17 on, destroyed.
 */
package com.taobao.tixel.pibusiness.comment.util;

import android.os.Build;
import android.view.Gravity;

class ShowPopupRunnable implements Runnable {
    final CommentPopupWindow popup;

    ShowPopupRunnable(CommentPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && popup.mActivity.isDestroyed())) {
            return;
        }
        popup.showAtLocation(popup.anchorView, Gravity.NO_GRAVITY, 0, 0);
    }
}
