package com.taobao.tixel.pibusiness.edit.draftrecover;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

/**
 * Records the "close" choice and dismisses. Unlike discard, this leaves the snapshot in place.
 */
final class CloseClickListener implements View.OnClickListener {
    final DraftRecoverDialog $dialog;

    CloseClickListener(DraftRecoverDialog draftRecoverDialog) {
        this.$dialog = draftRecoverDialog;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposure("DraftRecoverView", "click", "close", null);
        this.$dialog.dismiss();
    }
}
