/*
 * Click handler for one folder row: it passes the bucket at the row's bound position to the
 * adapter's listener, and does nothing when that listener is null.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final PickVideoLocalFolderAdapter adapter;
    final int position;

    FolderClickListener(PickVideoLocalFolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onFolderSelected(adapter.mDataList.get(position));
        }
    }
}
