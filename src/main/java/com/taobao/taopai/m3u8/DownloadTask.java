/*
 * Fetches one video through the DownloadManager singleton. start enqueues the download and begins
 * polling progress on the main looper. The manager's completion broadcast then calls notifyFinish,
 * which decides success by whether the file exists. Progress reaches the listener as a fraction
 * from 0 to 1.
 */
package com.taobao.taopai.m3u8;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class DownloadTask extends AbstractVideoFetcher {
    /**
     * In milliseconds (300 s), counted from construction, not from start.
     */
    private static final long MAX_TIME = 300 * 1000;
    public String mUrl;
    public String mName;
    long mId;
    boolean mIsFinish;
    long mStartTime;
    Handler mHandler;

    public DownloadTask(String url, String name) {
        mUrl = url;
        mName = name;
        mHandler = new Handler(Looper.getMainLooper());
        mStartTime = System.currentTimeMillis();
    }

    public void bindId(long id) {
        mId = id;
    }

    private Runnable mProgressRun = new Runnable() {
        @Override
        public void run() {
            // Polling does nothing until an id has been bound.
            if (mId <= 0) {
                return;
            }
            int percent = DownloadManager.getInstance().getDownloadPercent(mId);
            if (mListener != null) {
                // The percent becomes a fraction, so 25 is reported as 0.25.
                mListener.onProgress(percent / 100f);
            }
            // Polling ends once the task has finished or 300000 ms have passed; otherwise it runs
            // again 100 ms later.
            if (mIsFinish || System.currentTimeMillis() - mStartTime >= MAX_TIME) {
                return;
            }
            mHandler.postDelayed(this, 100);

        }
    };

    public void notifyFinish() {
        mIsFinish = true;
        Log.d("DownloadTask","task finishd name:"+mName);
        File target = new File(DownloadManager.getInstance().getRootFile(),mName);
        // The only test of success is whether the file exists in the download folder.
        switchState(target.exists() ? STATE_SUCC : STATE_FAIL);
        if (mListener != null) {
            mListener.onProgress(1f);
            if (getState() == STATE_SUCC) {
                mListener.onSucced(target.getAbsolutePath());
            } else {
                mListener.onFailed(1, "download fail");
            }
        }
    }

    @Override
    public void start() {
        Log.d("DownloadTask","task start:"+mUrl+" name:"+mName);
        if (mListener != null) {
            mListener.onProgress(0);
        }
        switchState(STATE_RUNNING);
        mId = DownloadManager.getInstance().download(DownloadTask.this);
        // The first poll runs on the caller's thread; later ones run on the main looper through
        // mHandler.
        mProgressRun.run();
    }

    @Override
    public void stop() {

    }

    @Override
    public File getTargetFile() {
        return new File(DownloadManager.getInstance().getRootFile(),mName);
    }

    public DownloadTask withListener(TaskListener listener) {
        mListener = listener;
        return this;
    }

}
