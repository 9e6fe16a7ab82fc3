/*
 * Click listener bound to one adapter position. Position 0 (the header) reports null to the
 * adapter's ItemClickListener; any other position reports items.get(position - 1).
 */
package com.taobao.umipublish.biz.location;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final LocationListAdapter adapter;
    final int position;

    PositionClickListener(LocationListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Nothing happens when the adapter was built without a listener.
        if (adapter.listener != null) {
            if (position == 0) {
                adapter.listener.onItemClick(null);
            } else {
                adapter.listener.onItemClick(this.adapter.items.get(this.position - 1));
            }
        }
    }
}
