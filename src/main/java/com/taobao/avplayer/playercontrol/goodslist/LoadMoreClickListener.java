/*
 * Forwards a tap on the load-more tile to the adapter's callback as a loadMore request; nothing
 * happens without a callback.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final DWGoodsListAdapter adapter;

    LoadMoreClickListener(DWGoodsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.itemClickCallBack) {
            adapter.itemClickCallBack.loadMore();
        }
    }
}
