// Stand-in for outside code: file download service (older API), written from its callers.
package com.taobao.downloader.request;

/** Callbacks of one request, on a worker thread. */
public interface DownloadListener {
    void onDownloadError(String url, int errorCode, String message);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int progress);

    void onDownloadStateChange(String url, boolean downloading);

    void onFinish(boolean success);

    void onNetworkLimit(int state, Param param, NetworkLimitCallback callback);

    interface NetworkLimitCallback {
        void hint(boolean goOn);
    }
}
