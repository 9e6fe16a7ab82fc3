/*
 * Hides the manager's error view; showErrorTip posts it one second after showing the tip.
 */
package com.taobao.avplayer.playercontrol.goodslist;

class HideErrorRunnable
implements Runnable {
    final DWGoodsListManager manager;

    HideErrorRunnable(DWGoodsListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.errorView.setVisibility(8);
    }
}
