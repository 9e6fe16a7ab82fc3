package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.SeekBarDialog;

/**
 * Volume changes apply as the bar moves. Dismissing commits or rolls back the "ChangeVolume" step.
 */
class VolumeChangeListener implements SeekBarDialog.OnSeekListener {

    final BottomNavPresenter presenter;

    VolumeChangeListener(BottomNavPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(boolean save) {

        // Without an operation there is nothing to apply or cancel.
        if (presenter.trackOperatorManager.getCurrentOperation() == null) {
            presenter.editor.getHistory().rollback("ChangeVolume");
            return;
        }
        // Saving with no pending action is treated like a discard.
        if (save && presenter.trackOperatorManager.getCurrentOperation().hasPendingAction()) {
            presenter.trackOperatorManager.getCurrentOperation().applyPendingAction();
            presenter.editor.getHistory().commit("ChangeVolume");
            presenter.editor.updatePreview();
        } else {
            presenter.trackOperatorManager.getCurrentOperation().cancel();
            presenter.editor.getHistory().rollback("ChangeVolume");
        }
    }

    @Override
    public void onProgressChanged(int volume) {
        // Playback position and the edited flag update only when setVolume reports a change.
        if (presenter.trackOperatorManager.setVolume(volume)) {
            presenter.editor.updatePlayPosition(presenter.trackOperatorManager.getCurrentTimeUs());
            presenter.editor.setEdited(true);
        }
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch() {

    }
}
