/*
 * Runs once a cover save attempt ends: dismisses the presenter's loading dialog and finishes the
 * crop with the saved PNG path, or "" if saving failed.
 */
package com.taobao.tixel.magicwand.business.videoedit;

class CoverSaveFinishTask implements Runnable {
    final CoverSaveTask saveTask;
    final boolean saved;
    final String coverPath;

    CoverSaveFinishTask(CoverSaveTask saveTask, boolean saved, String coverPath) {
        this.saveTask = saveTask;
        this.saved = saved;
        this.coverPath = coverPath;
    }

    @Override
    public void run() {
        saveTask.presenter.progressDialog.dismiss();
        saveTask.presenter.finishWithCover(saveTask.startTimeUs, saved ? coverPath : "");
    }
}
