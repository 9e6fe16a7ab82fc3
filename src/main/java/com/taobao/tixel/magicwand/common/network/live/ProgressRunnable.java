/*
 * Forwards one progress step to the downloader's listener, and skips it when no listener is set.
 */
package com.taobao.tixel.magicwand.common.network.live;

import com.taobao.tixel.pimarvel.download.TaskListener;

final class ProgressRunnable implements Runnable {
    final RangeDownloadCallback parent;
    final int progress;

    ProgressRunnable(RangeDownloadCallback parent, int progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public final void run() {
        TaskListener listener = LiveRemoteRangeDownloador.getListener(parent.downloader);
        if (listener != null) {
            // Reports base + (1 − base) × progress / 100, so progress 0 reports the stored base
            // and progress 100 reports 1.
            listener.onProgress((LiveRemoteRangeDownloador.getProgress(parent.downloader) + (((1 - LiveRemoteRangeDownloador.getProgress(parent.downloader)) * progress) / 100)));
        }
    }
}
