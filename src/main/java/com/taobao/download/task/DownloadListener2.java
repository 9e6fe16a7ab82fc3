/*
 * Callback contract that reports progress by download id and completion with the finished item.
 */
package com.taobao.download.task;

import com.taobao.download.request.DownloadItem;

public interface DownloadListener2 {
    void onProgress(long downloadId);
    void onComplete(DownloadItem item);
}
