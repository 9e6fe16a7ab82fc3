/*
 * Reports a click on the lone main button as onConfirm(true), the same value
 * MainButtonClickListener sends, so one ConfirmListener works with either button layout.
 */
package com.taobao.qui.component.bottombar;

import android.view.View;

class SingleButtonClickListener implements View.OnClickListener {
    final QNUIBottomActionBar.ConfirmListener listener;
    final QNUIBottomActionBar actionBar;

    SingleButtonClickListener(final QNUIBottomActionBar actionBar, final QNUIBottomActionBar.ConfirmListener confirmListener) {
        this.actionBar = actionBar;
        this.listener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        listener.onConfirm(true);
    }
}
