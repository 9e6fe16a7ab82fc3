/*
 * Handles a tap on a list row by fetching the item at that position from the owner's menuAdapter
 * and passing it to onMenuItemSelected.
 */
package com.taobao.uikit.actionbar;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final ActionMenu owner;

    MenuItemClickListener(ActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        owner.onMenuItemSelected((TBPublicMenuItem) owner.menuAdapter.getItem(position));
    }
}
