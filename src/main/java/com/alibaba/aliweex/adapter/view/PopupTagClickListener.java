/*
 * Sends the DropdownItem stored as the clicked view's tag to the owner's selectListener, if set;
 * unlike the row listener, it leaves the popup open.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.View;

class PopupTagClickListener implements View.OnClickListener {
    final Elevator owner;
    PopupTagClickListener(Elevator owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        DropdownItem item = (DropdownItem) v.getTag();
        if (owner.selectListener != null) {
            owner.selectListener.onItemSelected(item);
        }
    }
}
