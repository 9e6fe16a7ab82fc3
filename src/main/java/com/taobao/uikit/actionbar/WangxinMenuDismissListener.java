/*
 * On popup dismissal, refreshes the stored action view with the item found under the
 * uik_menu_wangxin id through ActionMenu's static lookup. Nothing happens if the view is null.
 */
package com.taobao.uikit.actionbar;

import android.widget.PopupWindow;

import com.taobao.uikit.actionbar.R.Id;

class WangxinMenuDismissListener implements PopupWindow.OnDismissListener {

    final ActionMenu owner;

    final TBActionView actionView;

    WangxinMenuDismissListener(ActionMenu owner, TBActionView actionView) {
        this.owner = owner;
        this.actionView = actionView;
    }

    @Override
    public void onDismiss() {
        if (actionView != null) {
            actionView.setMenuItem(ActionMenu.getMenuItemById(Id.uik_menu_wangxin));
        }
    }
}
