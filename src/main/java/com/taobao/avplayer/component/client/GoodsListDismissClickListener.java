/*
 * A click handler that behaves like the close listener: it reports closeViewEvent(true) to the
 * goods list's callback when one is set, and otherwise ignores the click.
 */
package com.taobao.avplayer.component.client;

import android.view.View;

class GoodsListDismissClickListener implements View.OnClickListener{

    final DWGoodsListComponent goodsListComponent;

    GoodsListDismissClickListener(DWGoodsListComponent goodsListComponent){
        this.goodsListComponent = goodsListComponent;
    }

    @Override
    public void onClick(View v) {
        if (goodsListComponent.goodsListCallback != null) {
            goodsListComponent.goodsListCallback.closeViewEvent(true);
        }

    }
}
