/*
 * Checks whether a snapshot draft exists, then posts a ResultDialogTask carrying that flag through
 * ThreadManager; the task gets this runnable and so its callback.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;

final class DraftSnapshotRunnable implements Runnable {

  DraftSnapshotRunnable(EngineHost.DispatchEvent callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    boolean isSnapshotExist = SnapShotDraftManager.INSTANCE.isSnapshotExist();
    ThreadManager.postOnce(2, (Runnable)(new ResultDialogTask(this, isSnapshotExist)));
  }

  final EngineHost.DispatchEvent callback;
}
