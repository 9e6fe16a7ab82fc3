/*
 * Tracks progress across all items of one download request. Each finished item adds its size to a
 * running byte count and is handed to the progress dispatcher through ThreadUtils as a
 * ProgressDispatchTask. In-flight byte updates are turned into a capped percentage for the
 * listener. Both callbacks are synchronized because they share the byte count and the cached
 * total.
 */
package com.taobao.download.progress;

import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadListener2;
import com.taobao.download.request.DownloadRequest;
import com.taobao.download.request.task.ItemTaskListener;
import com.taobao.download.request.task.ItemTaskResult;
import com.taobao.download.util.ThreadUtils;

import java.util.List;

public class DownloadProgressReporter implements ItemTaskListener {

    /**
     * 综合进度分发器
     */
    ProgressDispatcher dispatcher;

    private DownloadRequest task;
    private long downloadedBytes;

    private DownloadListener2 listener;

    private String bizId;

    private long mTotalSize;

    public DownloadProgressReporter(DownloadRequest task, DownloadListener2 listener) {
        this.task = task;
        this.listener = listener;
        this.bizId = task.param.bizId;
        this.dispatcher = new ProgressDispatcher(bizId, task, this.listener);
    }

    private long computeTotalSize() {

        // A nonzero total is cached; a zero result is not cached, so it is recomputed on every
        // call.
        if (0 != mTotalSize) {
            return mTotalSize;
        }

        long total = 0;
        List<DownloadItem> items = task.items;
        for (DownloadItem item : items) {
            // A single unknown or empty size makes the total zero, and progress is then not
            // reported.
            if (item.size <= 0) {
                return 0;
            }
            total += item.size;
        }
        mTotalSize = total;
        return mTotalSize;
    }

    @Override
    public synchronized void onItemFinished(ItemTaskResult event) {
        downloadedBytes += event.item.size;

        if (listener == null) {
            return;
        }


        ThreadUtils.execute(new ProgressDispatchTask(this, event), true);
    }

    @Override
    public synchronized void onProgress(long bytes) {
        computeTotalSize();

        if (0 == mTotalSize) {
            return;
        }

        if (this.listener != null) {
            // For example, a total of 2000 with 500 bytes finished and 300 in flight gives
            // 100*800/2000 = 40. Multiplying before dividing keeps whole percents.
            int progress = (int) (100 * (downloadedBytes + bytes) / mTotalSize);
            progress = progress > 100 ? 100 : progress;
            listener.onDownloadProgress(progress);
        }
    }

}
