/*
 * A click handler that asks the goods list component's callback to close the view, passing true.
 * Clicks do nothing while goodsListCallback is null.
 */
package com.taobao.avplayer.component.client;

import android.view.View;

class GoodsListCloseClickListener implements View.OnClickListener{
    final DWGoodsListComponent goodsListComponent;

    GoodsListCloseClickListener(DWGoodsListComponent goodsListComponent){
        this.goodsListComponent = goodsListComponent;
    }

    @Override
    public void onClick(View v) {
        if (goodsListComponent.goodsListCallback != null) {
            goodsListComponent.goodsListCallback.closeViewEvent(true);
        }
    }
}
