/*
 * Runnable that asks the list adapter for a full data-set refresh, logging the message of any
 * exception instead of letting it propagate.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class NotifyDataSetChangedTask implements Runnable {

  final ListViewComponent listView;

  NotifyDataSetChangedTask(ListViewComponent listViewComponent) {
    this.listView = listViewComponent;
  }

  @Override
  public void run() {
    try {
      listView.adapter.notifyDataSetChanged();
    } catch (Exception e) {
      Logger.e("ListViewComponent", e.getMessage());
    }
  }
}
