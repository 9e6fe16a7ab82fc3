/*
 * Forwards item click and long-click events from a TRecyclerView item handler to the listeners
 * held by a recycler view, and reports whether a listener took each event.
 */
package com.taobao.uikit.feature.view;

import android.view.View;

class RecyclerItemForwarder extends TRecyclerView.ItemEventHandler {
    final TRecyclerView recyclerView;

    /**
     * host goes to the base ItemEventHandler, while recyclerView is the view whose
     * mOnItemClickListener and mOnItemLongClickListener are read on every event; the two arguments
     * may be different objects.
     */
    RecyclerItemForwarder(TRecyclerView recyclerView, TRecyclerView host) {
        super(host);
        this.recyclerView = recyclerView;
    }

    @Override
    boolean performItemClick(TRecyclerView parent, View child, int position, long id) {
        // The click listener returns nothing, so the event counts as handled whenever a listener
        // exists and has been called; with no listener it is reported unhandled.
        if (this.recyclerView.mOnItemClickListener != null) {
            this.recyclerView.mOnItemClickListener.onItemClick(parent, child, position, id);
            return true;
        }
        return false;
    }

    @Override
    boolean performItemLongClick(TRecyclerView parent, View child, int position, long id) {
        // Short-circuit: with no long-click listener the result is false and no call is made;
        // otherwise the listener's own return value decides whether the long click is handled.
        return this.recyclerView.mOnItemLongClickListener != null
                && this.recyclerView.mOnItemLongClickListener.onItemLongClick(parent, child, position, id);
    }
}
