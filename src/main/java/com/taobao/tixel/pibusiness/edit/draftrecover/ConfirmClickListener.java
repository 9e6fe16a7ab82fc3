/*
 * Confirms draft recovery: it sends a tracking event, asks the view to restore the draft, and then
 * dismisses the view.
 */
package com.taobao.tixel.pibusiness.edit.draftrecover;

import com.taobao.tixel.pibusiness.edit.draftrecover.DraftRecoverView;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class ConfirmClickListener implements View.OnClickListener {
    final DraftRecoverView $dialog;

    ConfirmClickListener(DraftRecoverView draftRecoverDialog) {
        this.$dialog = draftRecoverDialog;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposure("DraftRecoverView", "click", "yes", null);
        // Recovery is requested from the view before the view is dismissed.
        this.$dialog.recover();
        this.$dialog.dismiss();
    }
}
