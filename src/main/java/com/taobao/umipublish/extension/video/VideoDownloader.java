/*
 * Downloads a video by id into the app's external "Videos" directory as <videoId>.mp4 and reuses
 * that file if it already exists. On a cache hit it posts success on the UI thread and returns -1.
 * Otherwise it submits a one-item request to DownloadManager2, wrapped in DownloadEventBridge, and
 * returns the manager's token.
 */
package com.taobao.umipublish.extension.video;

import android.content.Context;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.umipublish.util.FileUtils3;

import java.io.File;

/**
 * 视频下载器
 */
class VideoDownloader {

    public interface DownloadCallback {
        void onDownloadProgress(int progress);

        void onFail(int code, String errorMsg);

        void onSuccess(String fileName);
    }

    /**
     * 下载云视频，本地已有缓存文件时直接回调成功并返回 -1
     */
    public static int downloadVideo(Context context, String videoId, String videoUrl,
                                    DownloadCallback callback) {
        File fileFolder = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Videos" + File.separator);
        // Creates the directory on first use so the download manager has a target.
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        // For videoId "123" the cache path is <external files>/Videos/123.mp4.
        String fileName = videoId + ".mp4";
        String dirPath = fileFolder.getAbsolutePath();
        String cachePath = dirPath + File.separator + fileName;
        boolean isExist = FileUtils3.isFileExist(cachePath);
        if (isExist) {
            // Posting, rather than calling directly, delivers the cached result on the UI thread
            // after downloadVideo has returned, just like a real download.
            UIPoster.post(() -> notifySuccess(callback, cachePath));
            return -1;
        }

        DownloadRequest downloadRequest = new DownloadRequest();
        // 哪个业务发起的下载
        downloadRequest.downloadParam.bizId = "qinpai";
        downloadRequest.downloadParam.network = 7;
        // 是否启用缓存
        downloadRequest.downloadParam.useCache = true;
        // 下载到的地址
        downloadRequest.downloadParam.fileStorePath = dirPath;
        // 可下载多个item
        DownloadItem item = new DownloadItem();
        // 下载的url
        item.url = videoUrl;
        // The item name matches the cache file name, so a later call for the same id finds the
        // file and skips the download.
        item.name = fileName;
        // 添加到下载队列
        downloadRequest.downloadList.add(item);

        int token = DownloadManager2
                .getInstance().download(downloadRequest, new DownloadEventBridge(callback));
        return token;
    }

    private static void notifySuccess(DownloadCallback callback, String cachePath) {
        callback.onSuccess(cachePath);
    }

}
