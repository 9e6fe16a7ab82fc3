/*
 * Forwards a click on a nav item view to that view's item click callback, passing the clicked
 * NavItem.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.view.View;

final class NavItemClickListener implements View.OnClickListener {
  NavItemClickListener(NavItemView findViewHolderForLayoutPosition, NavItem item) {
    this.navItemView = findViewHolderForLayoutPosition;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    // A disabled item ignores the click, as does a view with no callback set.
    if (item.isEnable) {
      NavItemView.ItemClickCallback mCallback = navItemView.getMCallback();
      if (mCallback != null) {
        mCallback.onItemClick(item);
      }
    }
  }

  final NavItemView navItemView;
  final NavItem item;
}
