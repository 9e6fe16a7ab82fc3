/*
 * Forwards a click on one generated list button of the bottom action bar to the selection
 * callback, passing the button's list index so the caller can tell the buttons apart.
 */
package com.taobao.qui.component.bottombar;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
    final QNUIBottomActionBar.SelectionListener listener;
    final QNUIBottomActionBar actionBar;

    final int position;

    ItemClickListener(final QNUIBottomActionBar actionBar, final QNUIBottomActionBar.SelectionListener confirmListener, int position) {
        this.actionBar = actionBar;
        this.listener = confirmListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position);
    }
}
