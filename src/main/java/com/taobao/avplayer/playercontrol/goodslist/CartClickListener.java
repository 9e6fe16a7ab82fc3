/*
 * Forwards a tap on a goods row's cart icon to the adapter's callback as an addCart request for
 * the item at the captured position.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.text.TextUtils;
import android.view.View;

class CartClickListener implements View.OnClickListener {
    final DWGoodsListAdapter adapter;
    final int position;

    CartClickListener(DWGoodsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a callback or when the entry is null or has no item id;
        // cartDisabled is read when the tap happens, not when the row was bound.
        if (null != adapter.itemClickCallBack && null != adapter.mList.get(position) && !TextUtils.isEmpty(adapter.mList.get(position).getItemId())) {
            adapter.itemClickCallBack.addCart(adapter.mList.get(position).getItemId(), adapter.cartDisabled);
        }
    }
}
