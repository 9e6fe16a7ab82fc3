/*
 * Starts a manual drag of its view holder on long click; DragTouchCallback.clearView later
 * reverses the touch-hook and elevation changes made here.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;

class LongPressDragListener implements View.OnLongClickListener {

  final ListViewComponent.RecyclerViewAdapter adapter;
  final RecyclerView.ViewHolder holder;

  LongPressDragListener(ListViewComponent.RecyclerViewAdapter recyclerViewAdapter, RecyclerView.ViewHolder viewHolder) {
    this.adapter = recyclerViewAdapter;
    this.holder = viewHolder;
  }

  @Override
  public boolean onLongClick(View view) {
    ((TNodeRecyclerView)adapter.listView.view).setHookTouchEvent(false);
    adapter.listView.dragFrom = adapter.listView.dragTo = -1;
    // Raising the elevation view to z 1 lifts the dragged item above its neighbours; View.setZ
    // needs API 21.
    if (Build.VERSION.SDK_INT >= 21) {
      View v = adapter.listView.findElevationView(holder.itemView);
      if (v != null) {
        v.setZ(1);
      }
    }
    adapter.listView.itemTouchHelper.startDrag(holder);
    // Returning true consumes the long click, so no regular click handling follows it.
    return true;
  }
}
