/*
 * Passes the clicked view's tag, which must be a LinkItem, to the owning LinkPanel's
 * itemClickListener, if one is set.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.View;

class PanelItemClickListener implements View.OnClickListener {
    final LinkPanel owner;
    PanelItemClickListener(LinkPanel owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.itemClickListener != null) {
            LinkItem item = (LinkItem) v.getTag();
            owner.itemClickListener.onItemClick(item);
        }
    }
}
