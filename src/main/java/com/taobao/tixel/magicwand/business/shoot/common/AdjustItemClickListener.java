/*
 * Click handler for one row of an AdjustAdapter. Unless the row is already the last one picked, it
 * sets the selected flag so that only the item at its position is selected. It then passes the
 * position to the adapter's listener, records it as the last position and redraws the whole list.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AdjustItemClickListener
  implements View.OnClickListener
{
  final AdjustAdapter adapter;
  final int position;
  
  AdjustItemClickListener(AdjustAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Clicking the row that is already selected returns early, so the listener doesn't fire again
    // for it.
    if (position == AdjustAdapter.getLastPosition(adapter)) {
      return;
    }
    List<ShootData> list = adapter.getList();
    if (list != null)
    {
      int index = 0;
      // Each item is selected only when its index equals position, so at most one item stays
      // selected.
      for (ShootData item : list)
      {
        adapter.getList().get(index).setSelected(index == position);
        index++;
      }
    }
    Function1<Integer, Unit> listener = adapter.getListener();
    if (listener != null) {
      listener.invoke(position);
    }
    // The last position is stored before the redraw so the next click's early-return check sees
    // it.
    AdjustAdapter.setLastPosition(adapter, position);
    adapter.notifyDataSetChanged();
  }
}
