/*
 * Runnable that saves a draft snapshot of the presenter's engine to the presenter's cover path,
 * with the flag passed as false.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

class SaveSnapshotCoverTask implements Runnable
{
    final EditorPresenter presenter;

    SaveSnapshotCoverTask(EditorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Engine and path are read from the presenter when run executes, not when the task is
        // built.
        SnapShotDraftManager.INSTANCE.saveSnapshot(presenter.marvelEngine, presenter.mCoverPath, false);
    }
}
