package com.taobao.taopai.tracking;

/**
 * Told when the recorder starts, stops and fails.
 */
public interface MediaRecorderTracker {
    void startRecord();

    void stopRecord();

    void onError(Throwable throwable);
}
