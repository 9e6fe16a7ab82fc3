/*
 * Stops the loading icon's rotation when the dialog closes, then passes the dismiss to the owner's
 * listener if one is set. Both the icon and the listener are read from the owner at that moment.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final LoadingDialog2 owner;

    LoadingDismissListener(LoadingDialog2 loadingDialog2) {
        this.owner = loadingDialog2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoadingDialog2.stopRotation(this.owner.loadingView.getIcon());

        if (owner.mOnDismissListener != null) {
            owner.mOnDismissListener.onDismiss(dialog);
        }
    }
}
