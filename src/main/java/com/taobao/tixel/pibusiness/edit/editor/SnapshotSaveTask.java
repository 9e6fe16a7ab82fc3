/*
 * Runnable that saves a draft snapshot of the presenter's marvel together with its cover path,
 * passing false as the last argument.
 */
package com.taobao.tixel.pibusiness.edit.editor;

import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

import kotlin.Metadata;

@Metadata
final class SnapshotSaveTask implements Runnable {
  final EditorPresenter2 presenter;

  SnapshotSaveTask(EditorPresenter2 presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    SnapShotDraftManager.INSTANCE.saveSnapshot(EditorPresenter2.getMarvel(this.presenter), EditorPresenter2.getCoverPath(this.presenter), false);
  }
}
