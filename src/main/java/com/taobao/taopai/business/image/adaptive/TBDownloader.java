/*
 * Downloads the file at a URL into a shared cache directory and reports the outcome to a
 * DownloadListener. The downloaded item is named with the same MD5Utils.encrypt(url) name that
 * getCacheFile computes, in the same directory. Only error and finish events reach the listener.
 */
package com.taobao.taopai.business.image.adaptive;

import android.content.Context;

import com.taobao.download.b_2;
import com.taobao.b.c.b;
import com.taobao.b.c.c;
import com.taobao.b.c.d;
import com.taobao.b.c.e;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;
import com.taobao.taopai.business.image.util.MD5Utils;
import com.taobao.taopai.business.image.util.StorageUtils;

import java.io.File;

public class TBDownloader implements Downloader {

    public static final String CACHE_DIRECTORY = "PISSARRO_STICKER";

    /**
     * Called by both download and getCacheFile, so the PISSARRO_STICKER folder under the
     * StorageUtils cache directory is recreated whenever it is missing.
     */
    public static File getCacheDirectory(Context context) {
        File cacheDirectory = new File(StorageUtils.getCacheDirectory(context), CACHE_DIRECTORY);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }

    @Override
    public void download(Options options, final DownloadListener listener) {
        c downloadRequest = new c();
        File cacheDir = getCacheDirectory(options.getContext());

        // The request is given the cache directory's absolute path and the fixed biz id
        // "pissarro". It then gets one item carrying the option URL and the MD5-based file name.
        downloadRequest.bOH.bOM = cacheDir.getAbsolutePath();
        downloadRequest.bOH.bizId = "pissarro";

        d item = new d();
        item.url = options.getUrl();
        File file = getCacheFile(options);
        item.name = file.getName();

        downloadRequest.bOG.add(item);

        // The anonymous callback forwards only errors and per-task finish to the listener; state
        // changes, progress, overall finish and network-limit calls do nothing.
        b_2.aec().a(downloadRequest, new b() {
            public void onDownloadStateChange(String s, boolean b) {

            }

            @Override
            public void onDownloadError(String taskId, int errorCode, String errorMessage) {
                // The error code is dropped; the listener receives only the task id and the
                // message.
                listener.onDownloadError(taskId, errorMessage);
            }

            @Override
            public void onDownloadProgress(int totalProgress) {

            }

            @Override
            public void onDownloadFinish(String taskId, String localPath) {
                listener.onDownloadFinish(taskId, localPath);
            }

            @Override
            public void onFinish(boolean isSuccess) {

            }

            public void onNetworkLimit(int allItemSize, e taskInfo, b.a callback) {

            }
        });
    }

    @Override
    public File getCacheFile(Options options) {
        File cacheDir = getCacheDirectory(options.getContext());
        return new File(cacheDir, MD5Utils.encrypt(options.getUrl()));
    }
}
