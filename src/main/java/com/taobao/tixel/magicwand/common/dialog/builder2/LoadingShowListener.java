/*
 * Starts the loading icon spinning each time the owner's dialog is shown. The icon is read from
 * the owner's view when the event fires.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.DialogInterface;

class LoadingShowListener implements DialogInterface.OnShowListener {
    final LoadingDialog2 owner;

    LoadingShowListener(LoadingDialog2 loadingDialog2) {
        this.owner = loadingDialog2;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        LoadingDialog2.startRotation(this.owner.loadingView.getIcon());
    }
}
