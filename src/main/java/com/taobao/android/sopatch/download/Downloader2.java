/*
 * Contract for downloading a URL into a given file and reporting the outcome through a
 * success-or-fail callback.
 */
package com.taobao.android.sopatch.download;

import java.io.File;

public interface Downloader2 {
    void download(String url, File file, DownloadCallback callback);

    interface DownloadCallback{
        void onSuccess();
        void onFail();
    }
}
