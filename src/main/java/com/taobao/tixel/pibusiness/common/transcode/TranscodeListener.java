/*
 * Callback for transcode outcomes, progress and errors; the shown callers always pass -1 as
 * timeUs.
 */
package com.taobao.tixel.pibusiness.common.transcode;

public interface TranscodeListener
{
    void onTranscodeResult(String inputPath, String outputPath, String detail, long timeUs);

    void onTranscodeError(String inputPath, String reason);

    void onProgress(float progress);
}
