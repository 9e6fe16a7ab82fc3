/*
 * Connects DefaultMediaTranscoder completion to the cache. On success it stores and persists the
 * source-to-output mapping before reporting the result. On error it closes the transcoder and
 * reports the failure without recording anything.
 */
package com.taobao.tixel.pibusiness.common.transcode;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;

class TranscodeCallback implements DefaultMediaTranscoder.Callback
{
    final TranscodeCache cache;

    final String videoPath;
    final String outputPath;

    TranscodeCallback(TranscodeCache cache, String videoPath, String outputPath)
    {
        this.cache = cache;
        this.videoPath = videoPath;
        this.outputPath = outputPath;
    }

    @Override
    public void onComplete(DefaultMediaTranscoder transcoder) {
        // Recording before notifying means a later request for the same video finds it in the
        // cache; the map is saved as a whole.
        this.cache.cachedPaths.put(this.videoPath, this.outputPath);
        this.cache.saveCacheAsync();

        transcoder.close();
        this.cache.notifyTranscoded(this.videoPath, this.outputPath);
    }

    @Override
    public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException e) {
        transcoder.close();
        this.cache.reportError(this.videoPath, e);
    }
}
