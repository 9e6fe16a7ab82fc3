/*
 * Fetches a URL's content as text and delivers it to a listener on the main thread. download first
 * asks the shared downloader for the URL's cache file. If that file exists, it is read on
 * AsyncTask's serial executor; otherwise the downloader fetches it and the downloaded file is read
 * in the completion callback. Either way the text is decoded with the given charset, or the
 * platform default, and handed back through a Handler bound to the main looper.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;

import java.io.File;
import java.nio.charset.Charset;

public class TextDownloader {

    public interface TextDownloadListener {
        void onFinish(String url, String content);

        void onFail(String errMsg);
    }

    private Downloader mDownloader;
    public Context mContext;

    /**
     * Bound to the main looper so every listener callback runs on the UI thread, whichever thread
     * produced the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TextDownloader(Context context) {
        this.mContext = context;
        mDownloader = Pissarro.getDownloader();
    }

    final void failRunOnMain(final String errMsg, final TextDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(errMsg);
            }
        });
    }

    final void successRunOnMain(final String url, final String content, final TextDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(url, content);
            }
        });
    }

    public void download(final String url, final TextDownloadListener listener) {
        download(url, Charset.defaultCharset(), listener);
    }

    public void download(final String url, final Charset charset, final TextDownloadListener listener) {
        final Options options = new Options(url, mContext);

        final File cacheFile = mDownloader.getCacheFile(options);
        // A cached file skips the download; reading it on the serial executor keeps file I/O off
        // the calling thread, and reads queued this way run one after another.
        if (cacheFile.exists()) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String content = FileUtils.readFile(cacheFile, charset);
                    successRunOnMain(url, content, listener);
                }
            });
        } else {
            mDownloader.download(options, new DownloadListener() {

                @Override
                public void onDownloadError(final String url, final String errMsg) {
                    failRunOnMain(errMsg, listener);
                }

                @Override
                public void onDownloadFinish(final String url, final String filePath) {
                    File resultFile = new File(filePath);
                    String content = FileUtils.readFile(resultFile, charset);
                    successRunOnMain(url, content, listener);
                }
            });
        }
    }
}
