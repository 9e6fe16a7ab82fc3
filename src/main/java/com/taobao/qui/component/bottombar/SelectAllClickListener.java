/*
 * Reports a click on the select-all area as onSelectAllClick; the callback receives no state, so
 * choosing between selecting and clearing everything is up to it.
 */
package com.taobao.qui.component.bottombar;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final QNUIBottomActionBar.SelectionListener listener;
    final QNUIBottomActionBar actionBar;

    SelectAllClickListener(final QNUIBottomActionBar actionBar, final QNUIBottomActionBar.SelectionListener confirmListener) {
        this.actionBar = actionBar;
        this.listener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        listener.onSelectAllClick();
    }
}
