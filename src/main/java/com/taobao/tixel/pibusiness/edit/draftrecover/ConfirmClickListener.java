package com.taobao.tixel.pibusiness.edit.draftrecover;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

/**
 * Records the "yes" choice and restores the draft while the dialog is still showing.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final DraftRecoverDialog $dialog;

    ConfirmClickListener(DraftRecoverDialog draftRecoverDialog) {
        this.$dialog = draftRecoverDialog;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposure("DraftRecoverView", "click", "yes", null);
        // The restore runs before dismiss, so the dialog is still open during it.
        DraftRecoverDialog.restoreDraft(this.$dialog);
        this.$dialog.dismiss();
    }
}
