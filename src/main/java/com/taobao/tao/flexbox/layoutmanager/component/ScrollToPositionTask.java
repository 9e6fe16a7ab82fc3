/*
 * When run, scrolls the children of a cell's node data to a given index with a given offset
 * through LayoutUtils.scrollToIndex.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class ScrollToPositionTask implements Runnable {

  final ListViewComponent listView;
  final LayoutNode cell;
  final int index;
  final int offset;

  ScrollToPositionTask(ListViewComponent listViewComponent, LayoutNode cell, int index, int offset) {
    this.listView = listViewComponent;
    this.cell = cell;
    this.index = index;
    this.offset = offset;
  }

  @Override
  public void run() {
    // The children are read when the task runs, so any changes made to the cell's data before then
    // are used.
    LayoutUtils.scrollToIndex(cell.getNodeData().getChildren(), index, offset);
  }
}
