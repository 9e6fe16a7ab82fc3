/*
 * Relays the final video download's events to the owning downloader's TaskListener. Progress is
 * posted through ThreadUtils as a ProgressRunnable. Success and failure are logged, stored on the
 * downloader as state 2 or 3, then reported, and each listener call is skipped when no listener is
 * set.
 */
package com.taobao.tixel.magicwand.common.network.live;

import com.taobao.tixel.magicwand.common.download.DownloadCallback;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;
import com.taobao.tixel.pimarvel.download.TaskListener;
import com.taobao.tixel.util.thread.ThreadUtils;

public final class RangeDownloadCallback implements DownloadCallback {
    final LiveRemoteRangeDownloador downloader;

    RangeDownloadCallback(LiveRemoteRangeDownloador downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onProgress(int progress) {
        // Progress is posted, not delivered directly, so the listener receives it on whichever
        // thread ThreadUtils picks for the value 2.
        ThreadUtils.post(2, (Runnable) new ProgressRunnable(this, progress));
    }

    @Override
    public void onSuccess(String path) {
        BusinessLog.Companion.loge("LiveRemoteRangeDownloador", "downloadFinalVideo succ path[" + path + "]");
        // The state is stored before the listener fires, so code run from onFinish already reads
        // the finished state.
        LiveRemoteRangeDownloador.updateProgress(this.downloader, 2);
        TaskListener listener = LiveRemoteRangeDownloador.getListener(this.downloader);
        if (listener != null) {
            listener.onFinish(path);
        }
    }

    @Override
    public void onFail(String errCode, String errMsg) {
        BusinessLog.Companion.loge("LiveRemoteRangeDownloador", "downloadFinalVideo fail errorCode[" + errCode + "] errorInfo[" + errMsg + "]");
        LiveRemoteRangeDownloador.updateProgress(this.downloader, 3);
        TaskListener listener = LiveRemoteRangeDownloador.getListener(this.downloader);
        if (listener != null) {
            // Failure is reported with type 1 and the message only; the error code appears only in
            // the log line above.
            listener.onError(1, errMsg);
        }
    }
}
