// Stand-in for outside code: file download service, written from its callers.
package com.taobao.download.request;

/** Callbacks of one request, on a worker thread; url is the item's url. */
public interface DownloadListener2 {
    void onDownloadError(String url, int errorCode, String message);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int progress);

    void onFinish(boolean success);

    default void onDownloadStateChange(String url, boolean downloading) {
    }

    /** The download waits for an allowed network; the callback answers whether to go on anyway. */
    default void onNetworkLimit(int state, TaskInfo taskInfo, NetworkLimitCallback callback) {
    }

    interface NetworkLimitCallback {
        void hint(boolean goOn);
    }
}
