/*
 * When its holder's item view is currently shown, the cell is reported as appeared; otherwise it
 * is added to the list view's pendingCells. The check happens when the task runs, not when it is
 * created.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class DeferredBindTask implements Runnable {

  final ListViewComponent.RecyclerViewAdapter adapter;
  final RecyclerView.ViewHolder holder;
  final LayoutNode cell;

  DeferredBindTask(ListViewComponent.RecyclerViewAdapter recyclerViewAdapter, RecyclerView.ViewHolder viewHolder, LayoutNode node) {
    this.adapter = recyclerViewAdapter;
    this.holder = viewHolder;
    this.cell = node;
  }

  @Override
  public void run() {
    if (LayoutUtils.isViewShown(holder.itemView)) {
      adapter.notifyCellAppear(cell);
    } else {
      adapter.listView.pendingCells.add(cell);
    }
  }
}
