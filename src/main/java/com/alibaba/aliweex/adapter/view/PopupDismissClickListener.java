/*
 * On click, closes the owning Elevator's popup through dismissPopup, then calls onScroll on its
 * scrollListener when one is set.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final Elevator owner;
    PopupDismissClickListener(Elevator owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.dismissPopup();
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll();
        }
    }
}
