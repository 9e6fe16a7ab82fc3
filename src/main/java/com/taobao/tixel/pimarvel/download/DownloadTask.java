/*
 * Downloads one file through DownloadManagerWrapper. start reports progress 0, marks the task
 * running, enqueues it and begins ProgressPoller on the main looper. The completion broadcast
 * later calls onDownloadFinished, which stops the polling and sets state 2 or 3 depending on
 * whether the file exists.
 */
package com.taobao.tixel.pimarvel.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class DownloadTask extends BaseDownloadTask {
    public String mUrl;
    public String mName;
    long mId;
    /**
     * Taken at construction, not at start; ProgressPoller stops five minutes after this moment.
     */
    long mStartTime;

    Handler mHandler;
    private Runnable progressPoller = new ProgressPoller(this);
    boolean finished;

    public DownloadTask(String url, String name) {
        mUrl = url;
        mName = name;
        mHandler = new Handler(Looper.getMainLooper());
        mStartTime = System.currentTimeMillis();
    }

    public void onDownloadFinished() {
        finished = true;
        Log.d("DownloadTask", "task finishd name:" + mName);

        File file = new File(DownloadManagerWrapper.getInstance().getDownloadDir(), mName);
        // The broadcast arrives on failure too, so success is judged by the file being present.
        int state = file.exists() ? 2 : 3;

        setState(state);

        if(callback != null) {
            // Progress 1 is sent even when the download failed.
            callback.onProgress(1f);
            if(getState() == 2){
                callback.onFinish(file.getAbsolutePath());
            }else{
                callback.onError(1, "download fail");
            }
        }
    }

    public DownloadTask withCallback(TaskListener l) {
        callback = l;
        return this;
    }

    @Override
    public File getFile() {
        return new File(DownloadManagerWrapper.getInstance().getDownloadDir(), mName);
    }

    public void setDownloadId(long id) {
        mId = id;
    }

    @Override
    public void start() {
        Log.d("DownloadTask", "task start:" + mUrl + " name:" + mName);

        if (callback != null) {
            callback.onProgress(0f);
        }
        setState(1);

        mId = DownloadManagerWrapper.getInstance().enqueueTask(this);
        progressPoller.run();
    }
}
