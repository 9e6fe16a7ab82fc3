/*
 * Result callbacks for FileDownloader: success with a path, failure with a string code and
 * message, integer progress.
 */
package com.taobao.tixel.pimarvel.download;

public interface DownloadCallback {
    void onSuccess(String filePath);

    void onFail(String code, String msg);

    void onProgress(int progress);
}
