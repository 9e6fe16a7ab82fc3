/*
 * Forwards a tap on a goods row to the adapter's callback as an openDetail request with the row's
 * detail URL, its item id and the adapter's cartDisabled flag.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.text.TextUtils;
import android.view.View;

class GoodsDetailClickListener implements View.OnClickListener {
    final DWGoodsListAdapter adapter;
    final int position;

    GoodsDetailClickListener(DWGoodsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Rows without a detail URL, or an adapter without a callback, ignore the tap.
        if (!TextUtils.isEmpty(adapter.mList.get(position).getDetailUrl()) && null != adapter.itemClickCallBack) {
            adapter.itemClickCallBack.openDetail(adapter.mList.get(position).getDetailUrl(), adapter.mList.get(position).getItemId(), adapter.cartDisabled);
        }
    }
}
