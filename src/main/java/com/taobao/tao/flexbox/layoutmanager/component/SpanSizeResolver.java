/*
 * Grid span lookup that gives full-span items the whole spanSize and all other items one span,
 * caching each answer per index in spanCache.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class SpanSizeResolver extends GridLayoutManager.SpanSizeLookup {

  final ListViewComponent listView;

  SpanSizeResolver(ListViewComponent listViewComponent) {
    this.listView = listViewComponent;
  }

  @Override
  public int getSpanSize(int index) {
    // -1 marks a missing cache entry. A null node returns spanSize without caching, so that index
    // is looked up again next time.
    int spanCached = listView.spanCache.get(index, -1);
    if (spanCached != -1) {
      return spanCached;
    }
    LayoutNode cell = listView.adapter.getItemNode(index);
    if (cell == null) {
      return ((ListViewComponent.ListViewParams) listView.viewParams).spanSize;
    }
    if (!listView.isFullSpan(cell)) {
      // ordinary grid items take a single span
      listView.spanCache.put(index, 1);
      return 1;
    }
    // For example, with spanSize 3, a full-span item at index 4 caches and returns 3.
    listView.spanCache.put(index, ((ListViewComponent.ListViewParams) listView.viewParams).spanSize);
    return ((ListViewComponent.ListViewParams) listView.viewParams).spanSize;
  }
}
