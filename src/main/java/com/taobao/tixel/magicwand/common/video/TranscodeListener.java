package com.taobao.tixel.magicwand.common.video;

/**
 * Receives transcode progress, results and failures. VideoTranscoder always passes -1 as
 * onVideoReady's duration.
 */
public interface TranscodeListener {
    void onVideoReady(String path, String transcodedPath, long duration);

    void onProgress(float progress);

    void onTranscodeFailed(String path, String err_msg);
}
