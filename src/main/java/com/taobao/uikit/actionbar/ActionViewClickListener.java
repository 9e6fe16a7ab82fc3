/*
 * Forwards a click to the owning menu, always passing the menu's actionView rather than the
 * clicked view.
 */
package com.taobao.uikit.actionbar;

import android.view.View;

class ActionViewClickListener implements View.OnClickListener {

    final ActionMenu owner;

    ActionViewClickListener(ActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onActionViewClick(owner.actionView);
    }
}
