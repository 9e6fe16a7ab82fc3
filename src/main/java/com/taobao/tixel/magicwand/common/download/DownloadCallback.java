/*
 * Receives download results: the local path on success, a code and message on failure, and
 * progress.
 */
package com.taobao.tixel.magicwand.common.download;

public interface DownloadCallback {

    void onSuccess(String localPath);
    void onFail(String code, String msg);
    void onProgress(int progress);
}
