/*
 * Fetches remote resources into a given directory through DownloadManager2 and, when asked,
 * unpacks the fetched zip off the main thread. download builds a single-item request whose store
 * path is the target directory and routes the library's events through DownloadListenerAdapter.
 * downloadAndUnzip reuses download with an UnzipResultCallback, which on success starts UnzipTask,
 * so the caller is told about the unpacked directory rather than the archive.
 */
package com.taobao.ugcvision.liteeffect.provider;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.io.File;
import java.io.IOException;

public class ResourceDownloader {

    /**
     * 下载一个文件，返回文件
     * @param bizId 用来标识请求
     * @param url 下载的URL
     * @param resDir 存放的文件夹目录
     * @param fileName 下载的文件名
     * @param callback 下载结果回调
     */
    public void download(@NonNull String bizId, @NonNull String url,
                         @NonNull File resDir, @Nullable String fileName, @NonNull ResultCallback<File> callback) {
        // The directory must exist before the request is queued; if it is missing and mkdirs
        // fails, the caller gets a failure and nothing is downloaded.
        if (!resDir.exists() && !resDir.mkdirs()) {
            callback.onFail("fail to create res dir");
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.param.bizId = bizId;
        request.param.network = 7;
        request.param.useCache = true;
        request.param.fileStorePath = resDir.getAbsolutePath();
        DownloadItem item = new DownloadItem();
        item.url = url;
        item.name = fileName;
        request.items.add(item);
        DownloadManager2.getInstance().download(request, new DownloadListenerAdapter(this, callback));
    }
    /**
     * 下载一个zip文件并解压缩，返回解压缩后的目录
     * @param bizId 用来标识请求
     * @param url 下载的URL
     * @param resDir 存放的文件夹目录
     * @param filename zip包的文件名
     * @param callback 下载和解压结果回调
     */
    public void downloadAndUnzip(@NonNull String bizId, @NonNull String url,
                                 @NonNull File resDir, @Nullable String filename, @NonNull ResultCallback<File> callback) {
        // The archive is saved into resDir and then unpacked into resDir as well, so a failed
        // unzip that clears resDir also removes the archive.
        download(bizId, url, resDir, filename, new UnzipResultCallback(this, callback, resDir));
    }

    static class UnzipTask extends AsyncTask<File, Void, File> {
        ResultCallback<File> callback;
        public UnzipTask(ResultCallback<File> callback) {
            this.callback = callback;
        }
        @Override
        protected File doInBackground(File... files) {
            try {
                // UnzipResultCallback passes the destination directory first and the downloaded
                // archive second.
                File target = files[0];
                File src = files[1];
                File unzipDir = LiteEffectUtils.unzip(src, target, true);
                // A null result means the unzip produced nothing, so any partly filled destination
                // is removed and a later existence check does not mistake it for a cached copy.
                if (unzipDir == null && target.exists()) {
                    LiteEffectUtils.deleteRecursive(target);
                }
                // The archive is deleted whether or not unzipping produced a directory, but not
                // when an IOException is thrown.
                src.delete();
                return unzipDir;
            } catch (IOException e) {
                LiteEffectUtils.deleteRecursive(files[0]);
                return null;
            }
        }
        @Override
        protected void onPostExecute(File file) {
            deliverResult(file);
        }
        protected void deliverResult(File result) {
            // Nothing is delivered once the task has been cancelled, and a null result is reported
            // as an unzip failure.
            if (callback != null && !isCancelled()) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail("unzip error");
                }
            }
        }
    }

}
