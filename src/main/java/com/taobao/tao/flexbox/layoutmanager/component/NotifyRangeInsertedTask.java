/*
 * Notifies the list adapter that count items were inserted starting at start, which is used as
 * given with no offset. Any exception's message is logged rather than propagated.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class NotifyRangeInsertedTask implements Runnable {

  final ListViewComponent listView;
  final int start;
  final int count;

  NotifyRangeInsertedTask(ListViewComponent listViewComponent, int i, int i2) {
    this.listView = listViewComponent;
    this.start = i;
    this.count = i2;
  }

  @Override
  public void run() {
    try {
      listView.adapter.notifyItemRangeInserted(this.start, this.count);
    } catch (Exception e) {
      Logger.e("ListViewComponent", e.getMessage());
    }
  }
}
