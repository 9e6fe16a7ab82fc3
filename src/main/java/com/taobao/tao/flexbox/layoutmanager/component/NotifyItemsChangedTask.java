/*
 * Marks each position in a set as changed on the list adapter, shifted by offset and sent with
 * payload 1.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.Iterator;
import java.util.Set;

class NotifyItemsChangedTask implements Runnable {

  final ListViewComponent listView;
  final Set positions;
  final int offset;

  NotifyItemsChangedTask(ListViewComponent listViewComponent, Set set, int i) {
    this.listView = listViewComponent;
    this.positions = set;
    this.offset = i;
  }

  @Override
  public void run() {
    try {
      Iterator iter = positions.iterator();
      while (iter.hasNext()) {
        // Each element is unboxed as an Integer, and any failure stops the remaining notifications
        // and is logged. For example, {0, 2} with offset 3 notifies 3 and 5.
        int position = (int) iter.next();
        listView.adapter.notifyItemChanged(position + offset, 1);
      }
    } catch (Exception e) {
      Logger.e("ListViewComponent", e.getMessage());
    }
  }
}
