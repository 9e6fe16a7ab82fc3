// Stand-in for outside code: file download service (older API), written from its callers.
package com.taobao.downloader;

import android.content.Context;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadListener2;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;

/** Runs requests of this API on the app's download manager. */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public int download(DownloadRequest request, final DownloadListener listener) {
        com.taobao.download.request.DownloadRequest r = new com.taobao.download.request.DownloadRequest();
        r.param.bizId = request.downloadParam.bizId;
        r.param.useCache = request.downloadParam.useCache;
        r.param.network = request.downloadParam.network;
        String dir = request.downloadParam.fileStorePath;
        if ((dir == null || dir.isEmpty()) && context != null) {
            dir = new File(context.getCacheDir(), "downloader/" + (r.param.bizId == null ? "default" : r.param.bizId)).getAbsolutePath();
        }
        r.param.fileStorePath = dir;
        for (Item item : request.downloadList) {
            DownloadItem d = new DownloadItem(item.url);
            d.name = item.name;
            d.md5 = item.md5;
            d.size = item.size;
            r.items.add(d);
        }
        return DownloadManager2.getInstance().download(r, new DownloadListener2() {
            @Override public void onDownloadError(String url, int errorCode, String message) { listener.onDownloadError(url, errorCode, message); }
            @Override public void onDownloadFinish(String url, String filePath) { listener.onDownloadFinish(url, filePath); }
            @Override public void onDownloadProgress(int progress) { listener.onDownloadProgress(progress); }
            @Override public void onFinish(boolean success) { listener.onFinish(success); }
            @Override public void onDownloadStateChange(String url, boolean downloading) { listener.onDownloadStateChange(url, downloading); }
        });
    }

    public void cancel(int taskId) {
        DownloadManager2.getInstance().cancel(taskId);
    }
}
