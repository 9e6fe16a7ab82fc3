package com.taobao.tixel.util.zip;

/**
 * Progress of a zip or unzip job; all calls arrive on the main thread.
 */
public interface ZipCallback {

    void onStart();

    /** progress is a percentage, 0 to 100. */
    void onProgress(int progress);

    void onFinish(boolean isSuccess);
}
