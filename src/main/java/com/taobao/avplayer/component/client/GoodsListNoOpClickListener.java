/*
 * A click handler whose onClick is empty. The stored component is never read, so a view given this
 * listener takes clicks with no effect.
 */
package com.taobao.avplayer.component.client;

import android.view.View;

class GoodsListNoOpClickListener implements View.OnClickListener{

    final DWGoodsListComponent goodsListComponent;

    GoodsListNoOpClickListener(DWGoodsListComponent goodsListComponent){
        this.goodsListComponent = goodsListComponent;
    }

    @Override
    public void onClick(View v) {

    }
}
