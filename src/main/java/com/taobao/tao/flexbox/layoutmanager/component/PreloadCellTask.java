/*
 * Prepares the item after a bound position ahead of time. It fetches that node and unwraps a cell
 * to its first child, then lays it out and renders it with the container's context, so a later
 * bind may find its view already built.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class PreloadCellTask implements Runnable {

  final ListViewComponent.RecyclerViewAdapter adapter;
  final int position;
  final FrameLayout container;

  PreloadCellTask(ListViewComponent.RecyclerViewAdapter recyclerViewAdapter, int i, FrameLayout frameLayout) {
    this.adapter = recyclerViewAdapter;
    this.position = i;
    this.container = frameLayout;
  }

  @Override
  public void run() {
    LayoutNode preloading;
    try {
      // The target is position + 1, and a null node or a cell with no children ends preloading.
      preloading = adapter.getItemNode(position + 1);
      if (preloading == null) {
        return;
      }
      if (preloading.getType().equals("cell")) {
        ListViewComponent.prepareCell(preloading);
        if (preloading.children.isEmpty()) {
          return;
        }
        preloading = preloading.children.get(0);
      }
    } catch (Exception e) {
      // Errors during lookup or cell preparation are logged and stop the preload.
      Logger.e("TNode", e.getMessage());
      return;
    }
    try {
      if (preloading.needsLayout()) {
        preloading.layout();
      }
      if (!preloading.hasView() || preloading.needsMeasure()) {
        preloading.renderWith(container.getContext());
      }
    } catch (Exception e) {
      // preloading is best-effort, failures are ignored
    }
  }
}
