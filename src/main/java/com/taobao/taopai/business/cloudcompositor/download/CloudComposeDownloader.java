/*
 * Fans several download tasks into one listener. Each startDownload() creates a task that reports
 * back to this object, which relays every callback unchanged to the listener given at
 * construction. Tasks stay in the list until clearAll(), which cancels each one by its download id
 * and empties the list.
 */
package com.taobao.taopai.business.cloudcompositor.download;

import android.content.Context;

import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;

import java.util.ArrayList;
import java.util.List;

public class CloudComposeDownloader implements ICloudComposeDownloadListener {

    private ICloudComposeDownloadListener mListener;

    private List<CloudComposeDownloadTask> mDownloadingTasks = new ArrayList<>();

    public CloudComposeDownloader(ICloudComposeDownloadListener listener) {
        this.mListener = listener;
    }

    public void startDownload(Context context, CloudComposeMediaItem item, String savePath, String url) {
        CloudComposeDownloadTask task = new CloudComposeDownloadTask(this);
        // start() runs before the task is added, so a cached file's success callback arrives while
        // the task is not yet in the list.
        task.start(context, item, savePath, url);
        mDownloadingTasks.add(task);
    }

    public void clearAll() {
        for (CloudComposeDownloadTask task : mDownloadingTasks) {
            task.cancel();
        }
        mDownloadingTasks.clear();
    }

    @Override
    public void onDownloadFail(CloudComposeMediaItem item, String errorCode, String errorInfo) {
        mListener.onDownloadFail(item, errorCode, errorInfo);
    }

    @Override
    public void onDownloadProgress(CloudComposeMediaItem item, int progress) {
        mListener.onDownloadProgress(item, progress);
    }

    @Override
    public void onDownloadSuccess(CloudComposeMediaItem item, String path) {
        mListener.onDownloadSuccess(item, path);
    }

}
