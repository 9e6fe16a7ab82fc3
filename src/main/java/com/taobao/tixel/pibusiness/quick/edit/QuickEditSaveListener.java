/*
 * Handles the quit choice that keeps work: it saves a draft through the presenter's editor plugin,
 * clears the snapshot, then logs the quit dialog as saved.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import android.view.View;

import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

import kotlin.Metadata;

@Metadata
final class QuickEditSaveListener implements View.OnClickListener {
    final QuickEditPresenter host;

    QuickEditSaveListener(QuickEditPresenter quickEditPresenter) {
        this.host = quickEditPresenter;
    }

    @Override
    public final void onClick(View view) {
        // Passes false to saveDraft; unlike the discard path, this click never calls finish().
        this.host.getMEditorPlugin().saveDraft(false);
        SnapShotDraftManager.INSTANCE.clearSnapshot();
        QuickEditTracker.INSTANCE.trackQuitDialog(this.host.isVideo(), true);
    }
}
