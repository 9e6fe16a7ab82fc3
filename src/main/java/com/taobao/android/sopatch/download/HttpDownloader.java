/*
 * Implements Downloader2 on top of DownloadManager2 by wrapping the URL in a one-item request. The
 * outcome reaches the caller's callback through a DownloadListener.
 */
package com.taobao.android.sopatch.download;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;

import java.io.File;

public class HttpDownloader implements Downloader2 {

    @Override
    public void download(String url, File path, final DownloadCallback callback) {

        DownloadRequest request = new DownloadRequest();
        DownloadItem item = new DownloadItem();
        item.url = url;
        // The target file's name and its parent directory decide where the download lands, so the
        // caller's path fully sets the destination.
        item.name = path.getName();
        request.items.add(item);
        request.param.bizId = "soLoader";
        request.param.downloadDir = path.getParent();
        request.param.useCache = false;

        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        DownloadListener listener = new DownloadListener(this, callback);
        downloadManager.download(request, listener);
    }

}
