/*
 * Downloads one file to downloadDir/<id>/final.mp4 through DownloadManager2 and reports start,
 * progress, finish and error to the task callback. start either reports an existing local file at
 * once, or sets state 1 and hands the job to a background thread. That thread deletes any old
 * target and enqueues a non-resumable request with this object as the listener. Callbacks from the
 * download library are posted to the main looper, so progress, finish and error reach the task
 * callback on the main thread.
 */
package com.taobao.tixel.pimarvel.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadListener2;
import com.taobao.download.request.DownloadRequest;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

import java.io.File;

/**
 * 下载任务的封装
 */
public class DownloadTask2 extends BaseDownloadTask implements DownloadListener2 {
    // 下载回调切回主线程
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mUrl;
    private final String mId;

    public DownloadTask2(String url, String id) {
        mUrl = url;
        mId = id;
    }

    private void onDownloadFinished(String path) {
        setState(2);
        if (callback != null) {
            callback.onFinish(path);
        }
    }

    private void onDownloadFailed(int errorCode, String errorMsg) {
        setState(3);
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * Runs submitDownloadJob on the AsyncTask thread pool, so the file deletion and the enqueue
     * happen off the thread that called start.
     */
    private void startDownloadAsync() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            submitDownloadJob();
        });
    }

    private void submitDownloadJob() {
        File target = getFile();
        // Removes any previous final.mp4 first, so an old copy is not left at the target while the
        // new download runs.
        FileUtil2.deleteFile(target.getAbsolutePath());

        DownloadRequest request = new DownloadRequest();
        request.param.bizId = "qinpai";
        DownloadItem item = new DownloadItem();
        item.name = target.getName();
        item.url = mUrl;
        // The name and the parent directory both come from getFile, so the request targets
        // downloadDir/<id>/final.mp4.
        request.param.fileStorePath = target.getParent();
        request.param.resumable = false;
        request.items.add(item);

        DownloadManager2.getInstance().enqueue(request, this);
    }

    private void onStart() {
        setState(1);
        if (callback != null) {
            callback.onStart();
        }
    }

    private void reportProgress(int progress) {
        if (callback != null) {
            // Divides the integer progress by 100, e.g. 42 becomes 0.42f.
            callback.onProgress(progress / 100f);
        }
    }

    @Override
    public File getFile() {
        File saveDir = DownloadManagerWrapper.getInstance().getDownloadDir();
        return new File(saveDir, mId + File.separator + "final.mp4");
    }

    @Override
    public void onDownloadError(String s, int errorCode, String msg) {
        mHandler.post(() -> onDownloadFailed(errorCode, msg));
    }

    @Override
    public void onDownloadFinish(String taskId, String fileName) {
        // The callback gets the fileName the library passes in, not the path from getFile.
        mHandler.post(() -> onDownloadFinished(fileName));
    }

    @Override
    public void onDownloadProgress(int progress) {
        mHandler.post(() -> reportProgress(progress));
    }

    @Override
    public void onFinish(boolean completed) {
    }

    @Override
    public void start() {
        // An existing local file is reported as finished at once, without changing state and
        // without downloading.
        if (hasLocalFile()) {
            if (callback != null) {
                File file = getFile();
                callback.onFinish(file.getAbsolutePath());
            }
        } else {
            // onStart sets state 1, so a start call made while already in that state only
            // re-announces the start and does not enqueue a second download.
            if (getState() == 1) {
                onStart();
            } else {
                onStart();
                startDownloadAsync();
            }
        }
    }
}
