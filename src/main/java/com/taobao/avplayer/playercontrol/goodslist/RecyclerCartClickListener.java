/*
 * Does the same cart forwarding as the list adapter's listener, but reads the item list, callback
 * and cartDisabled flag from a DWGoodsListRecyclerAdapter at the captured position.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.text.TextUtils;
import android.view.View;

class RecyclerCartClickListener implements View.OnClickListener {
    final DWGoodsListRecyclerAdapter adapter;
    final int position;

    RecyclerCartClickListener(DWGoodsListRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // Ignored without a callback, or when the entry is null or has no item id.
        if (null != adapter.itemClickCallBack && null != adapter.mList.get(position) && !TextUtils.isEmpty(adapter.mList.get(position).getItemId())) {
            adapter.itemClickCallBack.addCart(adapter.mList.get(position).getItemId(), adapter.cartDisabled);
        }
    }

}
