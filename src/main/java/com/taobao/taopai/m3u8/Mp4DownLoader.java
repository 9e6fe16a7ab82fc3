/*
 * Fetches a video as one MP4 file. start() reports a cached file to the listener straight away;
 * otherwise it marks the fetcher running, notifies the listener and sends a request to the shared
 * Downloader on a background pool. The Downloader answers through the contract callbacks, and the
 * error, progress and finish callbacks are posted to the main looper, where they set state 3 or 2
 * and forward to the listener. getTargetFile() gives both the save location and the path reported
 * on a cache hit.
 */
package com.taobao.taopai.m3u8;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.taobao.download.Downloader;
import com.taobao.download.api.DownloadItem;
import com.taobao.download.api.DownloadRequest;
import com.taobao.download.api.DownloadTaskInfo;
import com.taobao.download.api.NetworkLimitListener;
import com.taobao.download.api.PublishAlternativeContract;
import com.taobao.tixel.util.file.FileUtils;

import java.io.File;

public class Mp4DownLoader extends AbstractVideoFetcher implements PublishAlternativeContract {
    private final String mUrl;

    private final String mId;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final String FILE_NAME = "final.mp4";

    public Mp4DownLoader(String url, String id) {
        mUrl = url;
        mId = id;
    }

    private void download() {
        // The file preparation and the request building run on the shared AsyncTask pool, not on
        // the thread that called start().
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            File targetFile = getTargetFile();
            FileUtils.prepareFile(targetFile.getAbsolutePath());

            DownloadRequest request = new DownloadRequest();
            request.options.bizId = "qinpai";
            DownloadItem item1 = new DownloadItem();
            item1.name = targetFile.getName();
            item1.url = mUrl;
            // The save directory and the item name are taken from the target file, so the download
            // lands at the exact path getTargetFile() returns.
            request.options.saveDir = targetFile.getParent();
            request.options.showNotification = false;
            request.items.add(item1);

            Downloader.getInstance().download(request, Mp4DownLoader.this);
        });
    }

    @Override
    public void start() {
        if (isFileCached()) {
            if (null != mListener) {
                mListener.onSucced(getTargetFile().getAbsolutePath());
            }
        } else {
            // A second start() while the state is 1 (running) only notifies the listener again and
            // does not begin a second download.
            if (getState() == 1) {
                onStart();
            } else {
                onStart();
                download();
            }
        }

    }

    private void onStart() {
        // state codes: 1 running, 2 finished, 3 failed
        switchState(1);
        if (mListener != null) {
            mListener.onStart();
        }
    }



    @Override
    public void stop() {

    }


    @Override
    public void onFinish(boolean b) {

    }

    public void onDownloadStateChange(String s, boolean b) {

    }

    @Override
    public void onDownloadError(String id, int code, String msg) {
        // The Downloader may call back on any thread, so state changes and listener calls are
        // moved onto the main looper.
        mHandler.post(() -> {
            switchState(3);
            if (mListener != null) {
                mListener.onFailed(code, msg);
            }
        });
    }

    @Override
    public void onDownloadProgress(int progress) {
        mHandler.post(() -> {
            if (mListener != null) {
                // The incoming value is scaled to a fraction, so 50 becomes 0.5f.
                mListener.onProgress(progress / 100f);
            }
        });
    }

    @Override
    public void onDownloadFinish(String id, String path) {
        mHandler.post(() -> {
            switchState(2);
            if (mListener != null) {
                mListener.onSucced(path);
            }
        });
    }


    public void onNetworkLimit(int s, DownloadTaskInfo downloadTaskInfo, NetworkLimitListener networkLimitListener) {

    }

    @Override
    public File getTargetFile() {
        // For id "abc" this resolves to <root>/abc/final.mp4, so each id gets its own folder under
        // the download root.
        return new File(DownloadManager.getInstance().getRootFile(), mId + File.separator + FILE_NAME);
    }
}
