/*
 * Reads a DownloadTask's percentage from DownloadManagerWrapper and reports it as a 0–1 fraction,
 * reposting itself every 100 ms on the task's main-thread handler.
 */
package com.taobao.tixel.pimarvel.download;

class ProgressPoller implements Runnable {
    final DownloadTask task;

    ProgressPoller(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // An id of 0 or less, as before enqueueing, ends polling at once.
        if(task.mId <= 0) return;

        int progress = DownloadManagerWrapper.getInstance().getDownloadProgress(task.mId);
        if(task.callback != null) {
            // For example, 25 percent is sent as 0.25.
            task.callback.onProgress(progress / 100f);
        }

        // poll until finished, for at most five minutes
        if(!task.finished && System.currentTimeMillis() - task.mStartTime < 5 * 60 * 1000) {
            task.mHandler.postDelayed(this, 100);
        }
    }
}
