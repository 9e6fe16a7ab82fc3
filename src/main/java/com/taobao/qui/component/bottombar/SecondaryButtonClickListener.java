/*
 * Reports a click on the secondary button as onConfirm(false), so one ConfirmListener handles both
 * buttons of the two-button layout and tells them apart by the flag.
 */
package com.taobao.qui.component.bottombar;

import android.view.View;

class SecondaryButtonClickListener implements View.OnClickListener {
    final QNUIBottomActionBar.ConfirmListener listener;
    final QNUIBottomActionBar actionBar;

    SecondaryButtonClickListener(final QNUIBottomActionBar actionBar, final QNUIBottomActionBar.ConfirmListener confirmListener) {
        this.actionBar = actionBar;
        this.listener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        listener.onConfirm(false);
    }
}
