/*
 * Callbacks for a download: start, float progress, local path on finish, and error.
 */
package com.taobao.tixel.pimarvel.download;

public interface TaskListener {
    void onFinish(String localPath);

    void onProgress(float progress);

    void onStart();

    void onError(int errorCode, String msg);
}
