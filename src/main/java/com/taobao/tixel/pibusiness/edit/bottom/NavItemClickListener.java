/*
 * Click handler for one nav item view. It forwards the bound NavItemModel to the view's item-click
 * callback as read at click time, but only while the item is enabled. It does nothing when no
 * callback is set.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.view.View;

final class NavItemClickListener implements View.OnClickListener {
    final NavItemView navItemView;
    final NavItemModel item;

    NavItemClickListener(NavItemView navItemView, NavItemModel item) {
        this.navItemView = navItemView;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (item.isEnable) {
            NavItemView.OnItemClickListener mCallback = navItemView.getMCallback();
            if (mCallback != null) {
                mCallback.onItemClick(item);
            }
        }
    }

}
