/*
 * When the dialog closes, calls performDestroy on the draft manager of the owning
 * DraftListCallback; the dialog argument itself is not used.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.content.DialogInterface;

final class DismissDestroyListener implements DialogInterface.OnDismissListener {
    final DraftListCallback owner;

    DismissDestroyListener(DraftListCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface it) {
        this.owner.getDraftManager().performDestroy();
    }
}
