/*
 * Defers a live download, passing the captured task's context, bean and callback to
 * LiveHelper.fetchLive when run.
 */
package com.taobao.tixel.magicwand.common.network.live;

final class LiveDownloadRunnable implements Runnable {
    final LiveHelper$downloadLive$1 downloadTask;

    LiveDownloadRunnable(LiveHelper$downloadLive$1 task) {
        this.downloadTask = task;
    }

    @Override
    public final void run() {
        LiveHelper.fetchLive(LiveHelper.INSTANCE, downloadTask.context, downloadTask.liveBean, downloadTask.callback);
    }
}
