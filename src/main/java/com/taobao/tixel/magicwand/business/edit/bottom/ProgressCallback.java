/*
 * Handles the progress bar dialog. canConfirm checks and adds a point before confirming.
 * onConfirmed refreshes the tracks. On close, code 1 commits the "Progress" action, and any other
 * code cancels it. Both close paths then reset the shared edit state and unmute the editor.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.progress.EditProgressCallback;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressOperation;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.ToastUtils;

class ProgressCallback implements EditProgressCallback {
    final BottomNavPresenter presenter;

    ProgressCallback(BottomNavPresenter bottomNavPresenter) {
        this.presenter = bottomNavPresenter;
    }

    @Override
    public void onDialogClose(int i) {
        if (i == 1) {
            this.presenter.editor.getEditorModel().commit("Progress", ResourceUtils.getString(R.string.progress_bar));
            // Same layer mask as the sticker animation commit, 1048576 * 64 = 67,108,864.
            this.presenter.trackOperatorManager.invalidateLayers(1048576 * 64);
            this.presenter.editor.onDataChanged();
            EditTracker.reportProgressBarApplyClick();
        } else {
            this.presenter.editor.getEditorModel().cancelAction("Progress");
            EditTracker.reportProgressBarCancelClick();
        }
        // Runs after both apply and cancel, so the shared business state is cleared however the
        // dialog ends.
        EditBusinessState.getInstance().reset();
        this.presenter.editor.setMuted(false);
    }

    @Override
    public boolean canConfirm() {
        ProgressOperation progressOperation = this.presenter.trackOperatorManager.getProgressTracker();
        // addFirstClip runs only when a point may be added. A refusal shows a toast at most once
        // and blocks confirmation.
        if (!progressOperation.canAddPoint()) {
            ToastUtils.toastShowOnceResId(this.presenter.mContext, R.string.progress_not_allow_ding);
            return false;
        } else if (!progressOperation.addFirstClip()) {
            // A failed add blocks confirmation with no message.
            return false;
        } else {
            // Success refreshes the layers under mask 131072 and signals a structure change before
            // returning true.
            this.presenter.trackOperatorManager.invalidateLayers(131072L);
            this.presenter.editor.onStructureChanged();
            return true;
        }
    }

    @Override
    public void onConfirmed() {
        // Repeats the refresh done in canConfirm.
        this.presenter.trackOperatorManager.invalidateLayers(131072L);
        this.presenter.editor.onStructureChanged();
    }
}
