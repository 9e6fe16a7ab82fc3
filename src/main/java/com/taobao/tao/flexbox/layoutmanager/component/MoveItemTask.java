/*
 * Tells the list adapter that one item moved, shifting both ends of the move by offset. If the
 * adapter throws, the message is logged instead of propagated.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class MoveItemTask implements Runnable {

  final ListViewComponent listView;
  final ListViewComponent.ItemMove item;
  final int offset;

  MoveItemTask(ListViewComponent listViewComponent, ListViewComponent.ItemMove itemMove, int i) {
    this.listView = listViewComponent;
    this.item = itemMove;
    this.offset = i;
  }

  @Override
  public void run() {
    try {
      // For example, a move from 2 to 4 with offset 3 notifies 5 to 7.
      listView.adapter.notifyItemMoved(this.item.from + this.offset, this.item.to + this.offset);
    } catch (Exception e) {
      Logger.e("ListViewComponent", e.getMessage());
    }
  }
}
