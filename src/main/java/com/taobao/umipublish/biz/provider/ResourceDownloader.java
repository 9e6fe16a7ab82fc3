package com.taobao.umipublish.biz.provider;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;
import com.taobao.umipublish.util.FileUtils3;

import java.io.File;
import java.io.IOException;

/**
 * The type Resource downloader.
 */
public class ResourceDownloader {
    /**
     * Download.
     *
     * @param namespace the namespace
     * @param url       the download url
     * @param targetDir the download dir
     * @param fileName  the file name
     * @param callback  the callback
     */
    public void download(@NonNull String namespace, @NonNull String url, @NonNull File targetDir, @Nullable String fileName, @NonNull ResultCallback<File> callback) {
        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                callback.onFail("fail to create res dir");
                return;
            }
        }
        //新建下载请求
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.downloadParam.bizId = namespace;
        downloadRequest.downloadParam.network = 7;
        downloadRequest.downloadParam.useCache = true;
        downloadRequest.downloadParam.fileStorePath = targetDir.getAbsolutePath();
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.url = url;
        downloadItem.name = fileName;
        downloadRequest.downloadList.add(downloadItem);
        //发送下载请求
        DownloadManager2.getInstance().download(downloadRequest, new DownloadListener2(this, callback));
    }

    /**
     * Download and unzip.
     *
     * @param namespace the namespace
     * @param url       the download url
     * @param targetDir the download dir
     * @param fileName  the file name
     * @param callback  the callback
     */
    public void downloadAndUnzip(@NonNull String namespace, @NonNull String url, @NonNull File targetDir, @Nullable String fileName, @NonNull ResultCallback<File> callback) {
        download(namespace, url, targetDir, fileName, new UnzipCallback(this, callback, targetDir));
    }

    /**
     * Unzips a downloaded archive into the resource dir.
     */
    static class UnzipTask extends AsyncTask<File, Object, File> {
        /**
         * The Callback.
         */
        ResultCallback<File> callback;

        /**
         * Instantiates a new Unzip task.
         *
         * @param callback the callback
         */
        public UnzipTask(ResultCallback<File> callback) {
            this.callback = callback;
        }

        /**
         * Unzip file.
         *
         * @param files the files
         * @return the file
         */
        protected File unzip(File... files) {
            try {
                File resDir = files[0];
                File zipFile = files[1];
                // The zip lies in resDir itself, so resDir is not wiped before extraction.
                File unzipDir = FileUtils3.unzip(zipFile, resDir, false);
                if (unzipDir == null && resDir.exists()) {
                    FileUtils3.deleteRecursive(resDir);
                }
                zipFile.delete();
                return unzipDir;
            } catch (IOException e) {
                FileUtils3.deleteRecursive(files[0]);
                return null;
            }
        }

        /**
         * Deliver result.
         *
         * @param result the result
         */
        protected void deliverResult(File result) {
            if (callback == null || isCancelled()) {
                return;
            }
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFail("unzip error");
            }
        }

        @Override
        protected File doInBackground(File... files) {
            return unzip(files);
        }

        @Override
        protected void onPostExecute(File file) {
            deliverResult(file);
        }
    }

}
