/*
 * Handles the quit choice that discards work: it logs the quit dialog as not saved, clears the
 * draft snapshot, then finishes the presenter.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import android.view.View;

import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

import kotlin.Metadata;

@Metadata
final class QuickEditCloseListener implements View.OnClickListener {
    final QuickEditPresenter host;

    QuickEditCloseListener(QuickEditPresenter quickEditPresenter) {
        this.host = quickEditPresenter;
    }

    @Override
    public final void onClick(View view) {
        QuickEditTracker.INSTANCE.trackQuitDialog(this.host.isVideo(), false);
        // Runs before finish(), while the presenter is still active.
        SnapShotDraftManager.INSTANCE.clearSnapshot();
        this.host.finish();
    }
}
