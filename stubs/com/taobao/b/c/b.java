// Stand-in for outside code: the file download service's listener (short names).
package com.taobao.b.c;

/** Callbacks of one download request. */
public interface b {
    void onDownloadError(String url, int errorCode, String message);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int progress);

    void onFinish(boolean success);

    default void onDownloadStateChange(String url, boolean downloading) {
    }

    default void onNetworkLimit(int size, e param, a callback) {
        callback.hint(true);
    }

    /** Answer to a network limit: go on or not. */
    interface a {
        void hint(boolean goOn);
    }
}
