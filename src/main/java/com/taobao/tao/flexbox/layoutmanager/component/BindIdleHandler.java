/*
 * Main-thread idle hook that runs a deferred action only after the recycler view has stopped
 * scrolling and no cell has been bound since the last counter reset.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.os.MessageQueue;

import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;

class BindIdleHandler implements MessageQueue.IdleHandler {

  final ListViewComponent.RecyclerViewAdapter adapter;
  final Runnable action;

  BindIdleHandler(ListViewComponent.RecyclerViewAdapter recyclerViewAdapter, Runnable runnable) {
    this.adapter = recyclerViewAdapter;
    this.action = runnable;
  }

  private void reset() {
    if (adapter.bindCount > 0) {
      adapter.listView.handler.post(new ResetBindCounterTask(this));
    }
  }

  @Override
  public boolean queueIdle() {
    if (!((TNodeRecyclerView)adapter.listView.view).isScrollIdle()) {
      reset();
      return true;
    }
    if (adapter.bindCount > 0) {
      reset();
      return true;
    }
    action.run();
    return false;
  }

}
