/*
 * Bridges the goods popup's show and dismiss callbacks to the back cover, hiding its buttons while
 * the popup is up and restoring them afterwards.
 */
package com.taobao.avplayer.component.client;

import com.taobao.avplayer.playercontrol.hiv.HivPopGoodsController;

class GoodsOperateListener implements HivPopGoodsController.IGoodsOperate {
    final GoodsClickListener clickListener;
    GoodsOperateListener(GoodsClickListener listener){
        clickListener = listener;
    }

    @Override
    public void goodsDismiss() {
        clickListener.component.showButtons();
    }

    @Override
    public void goodsShow() {
        clickListener.component.hideButtons();
    }
}
