/*
 * Click handler for one row. It keeps the adapter and the row position given when the row was
 * bound, and on a click passes the folder at that position to the adapter's listener, if one is
 * set.
 */
package com.taobao.tixel.pibusiness.select.base.classify;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

  final int position;
  final PickVideoLocalFolderAdapter adapter;

  ItemClickListener(PickVideoLocalFolderAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    if (adapter.listener != null) {
      adapter.listener.onItemSelected(adapter.mDataList.get(position));
    }
  }
}
