/*
 * Dismisses the owning menu's popup window on any click; the clicked view is ignored.
 */
package com.taobao.uikit.actionbar;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ActionMenu owner;

    DismissClickListener(ActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
    }
}
