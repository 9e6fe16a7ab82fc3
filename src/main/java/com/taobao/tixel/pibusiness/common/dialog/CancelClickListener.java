/*
 * Click listener that forwards the click to onCancelClick on the BottomMenuView's listener. The
 * listener is looked up at click time, and if there is none the click is ignored.
 */
package com.taobao.tixel.pibusiness.common.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final BottomMenuView menuView;

    CancelClickListener(BottomMenuView bottomMenuView) {
        menuView = bottomMenuView;
    }

    @Override
// android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomMenuView.MenuClickListener listener = BottomMenuView.getListener(menuView);
        if (listener != null) {
            listener.onCancelClick();
        }
    }
}
