/*
 * Sends a named message with the given params for each item the recycler view reports as visible.
 * Nothing is sent if the list has no view.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;

import java.util.Map;

class SendVisibleItemsTask implements Runnable {

  final ListViewComponent listView;
  final String name;
  final Map params;

  SendVisibleItemsTask(ListViewComponent listViewComponent, String name, Map params) {
    this.listView = listViewComponent;
    this.name = name;
    this.params = params;
  }

  @Override
  public void run() {
    if (listView.view != null) {
      int[] indexes = ((TNodeRecyclerView)listView.view).findVisibleItemRange(true);
      // The range is inclusive, and a negative first index stops the loop at once. For example,
      // [-1, -1] sends nothing, and [2, 4] sends three messages.
      for (int i = indexes[0]; i <= indexes[1] && i >= 0; i++) {
        listView.sendMessage(34, listView.adapter.getItemNode(i), name, null, params, null);
      }
    }
  }
}
