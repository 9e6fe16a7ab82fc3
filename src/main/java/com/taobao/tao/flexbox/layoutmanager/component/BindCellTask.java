/*
 * Renders the layout node for one list position and places its view inside the holder's
 * FrameLayout. Each run increments the adapter's bindCount, which BindIdleHandler reads to tell
 * whether binding is still active.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.os.TraceCompat;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class BindCellTask implements Runnable {

  final ListViewComponent.RecyclerViewAdapter adapter;
  final int position;
  final LayoutNode cell;
  final FrameLayout container;

  BindCellTask(ListViewComponent.RecyclerViewAdapter recyclerViewAdapter, int i, LayoutNode node, FrameLayout frameLayout) {
    this.adapter = recyclerViewAdapter;
    this.position = i;
    this.cell = node;
    this.container = frameLayout;
  }

  @Override
  public void run() {
    TraceCompat.beginSection("onBindViewHolderRender " + position);
    // Each bind bumps the shared counter, and ResetBindCounterTask sets it back to zero.
    adapter.bindCount++;
    // The node is rendered only when it has no view yet or is flagged for measure or render, so an
    // unchanged cell keeps its existing view.
    if (!cell.hasView() || cell.needsMeasure() || cell.needsRender()) {
      cell.renderWith(this.container.getContext());
    }
    // Detach the cell's view from any other parent before adding it to the container.
    if (cell.getView() != null) {
      // A view whose parent is already this container is left alone, so rebinding the same cell
      // skips the remove-and-add work.
      if (cell.getView().getParent() != this.container) {
        this.container.removeAllViews();
        if (cell.getView().getParent() != null) {
          ViewGroup parent = (ViewGroup) cell.getView().getParent();
          parent.removeAllViews();
        }
        adapter.prepareContainer(this.container, this.position, false);
        this.container.addView(cell.getView(), adapter.createLayoutParams(cell));
      }
    }
    TraceCompat.endSection();
  }
}
