/*
 * On a tap on a popup list row, sends the item at that position in the owner's items list to
 * selectListener, if set, and then dismisses the popup.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final Elevator owner;
    PopupItemClickListener(Elevator owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int position, long id) {
        if (owner.selectListener != null) {
            owner.selectListener.onItemSelected(owner.items.get(position));
        }
        owner.dismissPopup();
    }
}
