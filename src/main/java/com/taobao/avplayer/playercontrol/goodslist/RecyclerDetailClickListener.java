/*
 * Forwards a tap on a recycler goods row as openDetail with its detail URL, its item id and the
 * recycler adapter's cartDisabled flag, all read when the tap happens.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.text.TextUtils;
import android.view.View;

class RecyclerDetailClickListener implements View.OnClickListener {
    final DWGoodsListRecyclerAdapter adapter;
    final int position;

    RecyclerDetailClickListener(DWGoodsListRecyclerAdapter adapter, int position) {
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
