/*
 * Runnable that saves a snapshot draft of the presenter's Marvel project, with its cover path,
 * through the shared SnapShotDraftManager, passing true as the last flag.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

final class DraftSaveTask implements Runnable {
    final VideoEditorPluginPresenter plugin;

    DraftSaveTask(VideoEditorPluginPresenter vEPP) {
        plugin = vEPP;
    }

    @Override
    public final void run() {
        SnapShotDraftManager.INSTANCE.saveSnapshot(this.plugin.getMarvel(), this.plugin.getMCoverPath(), true);
    }
}
