/*
 * Reports a click on the main button of the two-button layout as onConfirm(true), the flag that
 * tells the callback the confirming button was pressed.
 */
package com.taobao.qui.component.bottombar;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {
    final QNUIBottomActionBar.ConfirmListener listener;
    final QNUIBottomActionBar actionBar;

    MainButtonClickListener(final QNUIBottomActionBar actionBar, final QNUIBottomActionBar.ConfirmListener confirmListener) {
        this.actionBar = actionBar;
        this.listener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        listener.onConfirm(true);
    }
}
