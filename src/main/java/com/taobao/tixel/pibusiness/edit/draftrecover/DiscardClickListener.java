/*
 * Declines draft recovery: it sends a tracking event, clears the stored snapshot through
 * SnapShotDraftManager, then dismisses the view. Unlike the close button, this drops the snapshot.
 */
package com.taobao.tixel.pibusiness.edit.draftrecover;

import com.taobao.tixel.pibusiness.edit.draftrecover.DraftRecoverView;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

final class DiscardClickListener implements View.OnClickListener {
    final DraftRecoverView $dialog;

    DiscardClickListener(DraftRecoverView draftRecoverDialog) {
        this.$dialog = draftRecoverDialog;
    }

    @Override
    public final void onClick(View view) {
        TrackUtils.sendPageExposure("DraftRecoverView", "click", "no", null);
        SnapShotDraftManager.INSTANCE.clearSnapshot();
        this.$dialog.dismiss();
    }
}
