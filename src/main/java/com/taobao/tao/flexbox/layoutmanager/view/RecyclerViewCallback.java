/*
 * Forwards a StateCallback's start, stop and progress events to the outer object of a
 * TNodeRecyclerView holder. Start and stop set the outer started flag before calling its handler,
 * so the handler already sees the new state.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import com.taobao.tao.flexbox.layoutmanager.view.callback.StateCallback;

class RecyclerViewCallback implements StateCallback {
    final TNodeRecyclerView.Holder holder;
    final TNodeRecyclerView recyclerView;

    RecyclerViewCallback(TNodeRecyclerView.Holder holder, TNodeRecyclerView recyclerView) {
        this.holder = holder;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onStop() {
        holder.outer.started = false;
        holder.outer.handleStop();
    }

    @Override
    public void onStart() {
        holder.outer.started = true;
        holder.outer.handleStart();
    }

    @Override
    public void onProgress(final int n) {
        // Passes the progress value through unchanged.
        holder.outer.handleProgress(n);
    }
}
