/*
 * Adapts the TBPublicMenuAdapter item-click callback to the owner, handing the clicked item
 * straight to onMenuItemSelected.
 */
package com.taobao.uikit.actionbar;

class MenuItemSelectListener implements TBPublicMenuAdapter.OnMenuItemClickListener {

    final ActionMenu owner;

    MenuItemSelectListener(ActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuItemClick(TBPublicMenuItem item) {
        owner.onMenuItemSelected(item);
    }
}
