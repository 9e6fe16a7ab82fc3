/*
 * Routes system download-complete broadcasts to the DownloadTask stored under that download id in
 * the wrapper's taskMap, then drops the entry.
 */
package com.taobao.tixel.pimarvel.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final DownloadManagerWrapper manager;

    DownloadCompleteReceiver(DownloadManagerWrapper wrapper) {
        manager = wrapper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ids not found in taskMap, such as downloads enqueued elsewhere, are ignored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadTask task = manager.taskMap.get(downloadId);
        if (task != null) {
            task.onDownloadFinished();
            manager.taskMap.remove(downloadId);
        }
    }
}
