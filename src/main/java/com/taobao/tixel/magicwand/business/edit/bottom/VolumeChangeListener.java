/*
 * Sets the selected clip's volume from a seek bar. Each progress step changes the volume through
 * the track manager and re-seeks the editor to the cursor. The result either applies the track's
 * pending action and commits "ChangeVolume", or cancels both the track and the model action.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar.SeekBarListener;

class VolumeChangeListener implements SeekBarListener {

    final BottomNavPresenter presenter;

    VolumeChangeListener(BottomNavPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean save) {

        // Without a selected track there is nothing to apply or roll back, so only the model
        // action is cancelled before returning. This also keeps the calls below from dereferencing
        // null.
        if (presenter.trackOperatorManager.getSelectedTrack() == null) {
            presenter.editor.getEditorModel().cancelAction("ChangeVolume");
            return;
        }
        // Saving with no pending action takes the cancel branch, so releasing the bar without any
        // change creates no undo entry.
        if (save && presenter.trackOperatorManager.getSelectedTrack().hasPendingAction()) {
            presenter.trackOperatorManager.getSelectedTrack().applyPendingAction();
            presenter.editor.getEditorModel().commit("ChangeVolume");
            presenter.editor.onStructureChanged();
        } else {
            presenter.trackOperatorManager.getSelectedTrack().cancel();
            presenter.editor.getEditorModel().cancelAction("ChangeVolume");
        }
    }

    @Override
    public void onProgress(int volume) {
        // Only when the manager reports that the volume was set does the editor seek to the cursor
        // and mark the project as edited.
        if (presenter.trackOperatorManager.setSelectedClipVolume(volume)) {
            presenter.editor.seekTo(presenter.trackOperatorManager.getCursorTimeUs());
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
