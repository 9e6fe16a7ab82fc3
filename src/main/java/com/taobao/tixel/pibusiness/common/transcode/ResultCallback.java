/*
 * Receives the cover generation result for a finished transcode and posts a transcode result to
 * the cache's listener through ThreadManager.postOnce. Success passes the cover result string as
 * detail. Failure still reports the transcoded output, with empty detail, so the listener gets
 * onTranscodeResult either way, with timeUs -1.
 */
package com.taobao.tixel.pibusiness.common.transcode;

import com.taobao.tixel.pibusiness.select.base.VideoCoverHelper;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

class ResultCallback  implements VideoCoverHelper.CoverCallback {
    final TranscodeCache cache;

    final String videoPath;
    final String outputPath;

    ResultCallback(TranscodeCache cache, String videoPath, String outputPath)
    {
        this.cache = cache;
        this.videoPath = videoPath;
        this.outputPath = outputPath;
    }


    private void reportCompletedWithDetail(String videoPath, String outputPath, String detail) {
        this.cache.listener.onTranscodeResult(videoPath, outputPath, detail, -1L);
    }
    private void reportCompleted(String videoPath, String outputPath) {
        this.cache.listener.onTranscodeResult(videoPath, outputPath, "", -1L);
    }

    @Override
    public void onSuccess(String result) {
        ThreadManager.postOnce(2, () -> {
            reportCompletedWithDetail(this.videoPath, this.outputPath, result);
        });
    }

    @Override
    public void onError(String result) {
        // A cover failure is not turned into a transcode error, because the output video itself
        // was already produced.
        ThreadManager.postOnce(2, () -> {
            reportCompleted(this.videoPath, this.outputPath);
        });
    }
}
