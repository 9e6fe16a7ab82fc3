/*
 * Wraps a bottom-menu listener so that each item click or cancel click is forwarded to it and then
 * closes the dialog. Because forwarding comes first, the wrapped listener runs while the dialog is
 * still showing. If the wrapped listener throws, the dismiss is skipped.
 */
package com.taobao.tixel.pibusiness.common.dialog;

public final class DismissingMenuListener implements BottomMenuView.Listener {
    final BottomMenuDialog dialog;

    final BottomMenuView.Listener itemListener;

    DismissingMenuListener(BottomMenuDialog bottomMenuDialog, BottomMenuView.Listener listener) {
        dialog = bottomMenuDialog;
        itemListener = listener;
    }

    @Override // com.taobao.tixel.pibusiness.common.dialog.BottomMenuView.Listener
    public void onItemClick(String str) {
        itemListener.onItemClick(str);
        dialog.dismiss();
    }

    @Override
// com.taobao.tixel.pibusiness.common.dialog.BottomMenuView.Listener
    public void onCancelClick() {
        itemListener.onCancelClick();
        dialog.dismiss();
    }
}
