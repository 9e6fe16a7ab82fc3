/*
 * Closes the draft recovery view without recovering or discarding the draft, after sending a
 * tracking event for the close action; the stored snapshot is left untouched.
 */
package com.taobao.tixel.pibusiness.edit.draftrecover;

import com.taobao.tixel.pibusiness.edit.draftrecover.DraftRecoverView;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class CloseClickListener implements View.OnClickListener {
    final DraftRecoverView $dialog;

    CloseClickListener(DraftRecoverView draftRecoverDialog) {
        this.$dialog = draftRecoverDialog;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposure("DraftRecoverView", "click", "close", null);
        this.$dialog.dismiss();
    }
}
